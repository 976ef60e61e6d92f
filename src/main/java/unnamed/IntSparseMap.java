/*
 * Holds int keys and object values in two parallel arrays that callers fill directly. clone copies
 * both arrays, and toString prints the first size pairs.
 */
package unnamed;

/**
 * Parallel keys and values arrays. Only the first size entries count.
 */
public final class IntSparseMap implements Cloneable {
    public int[] keys;
    public Object[] values;
    public int size;

    @Override
    public final Object clone() throws CloneNotSupportedException {
        Object m = super.clone();
        m.getClass();
        IntSparseMap copy = (IntSparseMap) m;
        // Both arrays are copied, so the clone and the original never share storage.
        copy.keys = (int[]) this.keys.clone();
        copy.values = (Object[]) this.values.clone();
        return copy;
    }

    @Override
    public final String toString() {
        int count = this.size;
        // A size of 0, or a negative one, prints {}.
        if (count <= 0) {
            return "{}";
        }
        // Presizes about 28 characters per entry to limit buffer growth.
        StringBuilder sb = new StringBuilder(count * 28);
        sb.append('{');
        // Array slots beyond size are ignored; with size 2 the output is {k0=v0, k1=v1}.
        for (int index = 0; index < this.size; index++) {
            if (index > 0) {
                sb.append(", ");
            }
            sb.append(this.keys[index]);
            sb.append('=');
            Object obj = this.values[index];
            // A value that is this object prints as "(this Map)" instead of recursing.
            if (obj != this) {
                sb.append(obj);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
