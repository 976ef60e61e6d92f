package unnamed;

/** A named key; name holds the name, which subclasses compare along with their own data. */
public abstract class da0 {
    public final String name;

    public da0(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
