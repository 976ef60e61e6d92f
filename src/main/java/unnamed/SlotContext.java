package unnamed;

/** What a SlotTable is built for. */
public interface SlotContext {
}
