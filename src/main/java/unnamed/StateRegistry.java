package unnamed;

/** The registry that saved-state providers register with. */
public interface StateRegistry {
}
