/*
 * Wraps a Class so it can serve as a value, with equality and hashing by that class.
 */
package unnamed;

/** Holds a Java class (possibly primitive) standing for a type. */
public class TypeHolder {
    public final Class type;

    public TypeHolder(Class type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        // Compares Class objects by identity, so int.class and Integer.class are different keys.
        return other instanceof TypeHolder && type == ((TypeHolder) other).type;
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return type.toString();
    }
}
