package unnamed;

/**
 * Abstract base with no state; subclasses supply the TimestampSource2 methods.
 */
public abstract class BaseEventSink implements TimestampSource2 {
    public BaseEventSink() {
    }
}
