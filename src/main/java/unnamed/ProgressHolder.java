/*
 * Mutable slot for a percentage value, paired with flags fixed at construction.
 */
package unnamed;

/** Receives a progress value (a percentage) when one is available. */
public final class ProgressHolder {
    public int value;
    public final int flags;

    public ProgressHolder(int value, int flags) {
        this.value = value;
        this.flags = flags;
    }
}
