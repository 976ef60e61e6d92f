package unnamed;

/** Holds the state a suspending state machine keeps across suspension points. */
public interface StateHolder {
    /** As a flow collector: takes value, suspending while it cannot yet; returns the suspended marker or a result. */
    Object emit(Object value, kotlin.coroutines.Continuation continuation);
}
