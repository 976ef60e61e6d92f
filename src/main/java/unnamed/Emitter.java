package unnamed;

/** Emits the values a suspended read produces. */
public interface Emitter {
    /** Whether a next element comes (a Boolean), suspending until that is known; or the suspended marker. */
    Object hasNext(kotlin.coroutines.Continuation continuation);

    /** The element hasNext found. */
    Object next();
}
