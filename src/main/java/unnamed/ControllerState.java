package unnamed;

/** A snapshot of a composition controller's state. */
public interface ControllerState {
}
