package unnamed;

/** A named key; a holds the name, which subclasses compare along with their own data. */
public abstract class da0 {
    public final String a;

    public da0(String name) {
        this.a = name;
    }

    @Override
    public String toString() {
        return a;
    }
}
