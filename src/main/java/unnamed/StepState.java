package unnamed;

/** The state of the current step of a suspending state machine. */
public interface StepState {
}
