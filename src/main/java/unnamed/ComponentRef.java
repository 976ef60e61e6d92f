/*
 * Value type for a package and activity class pair, with equality, hashing and a package/class
 * string form.
 */
package unnamed;

/** An app component a share can be sent to directly: its package and activity class names. */
public final class ComponentRef {
    public final String packageName;
    public final String className;

    public ComponentRef(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ComponentRef)) {
            return false;
        }
        ComponentRef that = (ComponentRef) other;
        // Both names must be non-null, since equals and hashCode call methods on them.
        return packageName.equals(that.packageName) && className.equals(that.className);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode() * 31 + className.hashCode();
    }

    @Override
    public String toString() {
        return packageName + "/" + className;
    }
}
