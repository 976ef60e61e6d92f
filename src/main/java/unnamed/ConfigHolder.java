/*
 * Holds a result filter's flag bits and output array in final fields, stored exactly as passed,
 * with no check or copy.
 */
package unnamed;

/** Settings of a result filter: flags (bit 2048: drop results whose buffer pool matches) and the outputs consumed data goes to. */
public final class ConfigHolder {
    public final int flags;
    public final Object[] outputs;

    public ConfigHolder(int flags, Object[] outputs) {
        this.flags = flags;
        this.outputs = outputs;
    }
}
