/*
 * Stores a name and returns it from toString; equals and hashCode stay Object's unless a subclass
 * overrides them.
 */
package unnamed;

/** A named key; name holds the name, which subclasses compare along with their own data. */
public abstract class NamedKey {
    public final String name;

    public NamedKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
