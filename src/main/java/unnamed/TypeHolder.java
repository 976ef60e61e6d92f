package unnamed;

/** Holds a Java class (possibly primitive) standing for a type. */
public class TypeHolder {
    public final Class type;

    public TypeHolder(Class type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TypeHolder && GainmapUtils.getWrapperClass(this) == GainmapUtils.getWrapperClass((TypeHolder) other);
    }

    @Override
    public int hashCode() {
        return GainmapUtils.getWrapperClass(this).hashCode();
    }

    @Override
    public String toString() {
        return type.toString();
    }
}
