package unnamed;

/** A new state handed to the cell that holds an engine's state. */
public interface StateUpdate {
}
