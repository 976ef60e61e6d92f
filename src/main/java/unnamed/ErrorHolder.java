/*
 * Wraps a throwable so that a failure can be passed around where a value is expected, and
 * compared, hashed or printed like one.
 */
package unnamed;

import java.io.Serializable;

/**
 * A failed outcome kept in place of a value (as runCatching's failure): callers test a result with
 * instanceof ErrorHolder and rethrow or read the exception.
 */
public final class ErrorHolder implements Serializable {
    public final Throwable exception;

    public ErrorHolder(Throwable exception) {
        this.exception = exception;
    }

    /**
     * Throwable does not override equals, so unless a subclass does, two holders are equal only
     * when they wrap the same exception instance.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof ErrorHolder && java.util.Objects.equals(exception, ((ErrorHolder) other).exception);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: holders wrapping the same exception get the same hash.
        return exception.hashCode();
    }

    @Override
    public String toString() {
        return "Failure(" + exception + ')';
    }
}
