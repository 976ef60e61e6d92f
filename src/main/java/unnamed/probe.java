package unnamed;

/** Receives a progress value (a percentage) when one is available. */
public final class probe {
    public int value;
    public final int flags;

    public probe(int value, int flags) {
        this.value = value;
        this.flags = flags;
    }
}
