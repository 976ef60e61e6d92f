package unnamed;

/** A ItemFilter of one of several kinds, told apart by kind. */
public final class ItemFilter {
    public final int kind;

    public ItemFilter(int kind) {
        this.kind = kind;
    }
}
