package unnamed;

/** Makes one audio processor for an item's effects; kind selects which processor. */
public final class ItemFactory {
    public final int kind;

    public ItemFactory(int kind) {
        this.kind = kind;
    }
}
