package unnamed;

/** Holds the state a suspending state machine keeps across suspension points. */
public interface StateHolder {
}
