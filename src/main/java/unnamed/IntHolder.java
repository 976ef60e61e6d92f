package unnamed;

/** A simple value holder for an integer. */
public final class IntHolder {

    /**
     * Final, so the value never changes after construction.
     */
    public final int value;

    public IntHolder(int i) {
        this.value = i;
    }
}
