package unnamed;

/**
 * Abstract base with no state; subclasses supply the Mp3Seeker methods.
 */
public abstract class BaseEventSink implements Mp3Seeker {
    public BaseEventSink() {
    }
}
