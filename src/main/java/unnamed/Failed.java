/*
 * A Marker carrying a CopyException; two instances are equal only when they hold the same
 * exception object, and hashing reads that exception, so it must be non-null.
 */
package unnamed;

public final class Failed extends Marker {
    public final CopyException error;

    public Failed(CopyException error) {
        this.error = error;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof Failed)) return false;

        Failed failed = (Failed) o;
        return this.error == failed.error;
    }

    @Override
    public int hashCode() {
        return this.error.hashCode();
    }

    @Override
    public String toString() {
        return "Failed(error=" + this.error + ")";
    }
}
