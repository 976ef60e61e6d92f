/*
 * A non-null encoding name with value equality: two Encodings are equal exactly when their names
 * are. of makes a new instance on every call.
 */
package unnamed;

/** The name of a payload encoding, such as "proto" or "json". */
public final class Encoding {
    public final String name;

    public Encoding(String name) {
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    public static Encoding of(String name) {
        return new Encoding(name);
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof Encoding && name.equals(((Encoding) other).name);
    }

    @Override
    public final int hashCode() {
        // The hash uses only the name, matching equals.
        return name.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }
}
