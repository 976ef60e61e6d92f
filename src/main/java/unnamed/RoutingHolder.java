/*
 * A mutable, field-only carrier shared between callback objects. One group of fields serves
 * routing callbacks and another a named message channel, and an optional Kotlin suspend body can
 * be executed through run.
 */
package unnamed;

/**
 * Holds what a routing-change callback needs: the track, the listener to tell, the handler to
 * post on and the registered callback. Under the same name, a named message channel (messenger,
 * name, codec) and an executor holder.
 */
public final class RoutingHolder {
    public Object audioTrack;
    public Object listener;
    public Object handler;
    public Object routingListener;
    public Object typedHolder;
    public Object router;
    public Object executor;
    public Object messenger;
    public String name;
    public Object codec;
    public Object taskQueue;

    /**
     * The no-argument form leaves every field null, so callers assign only the fields their use
     * needs.
     */
    public RoutingHolder() {
    }

    public RoutingHolder(Object messenger, String name, Object codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    /** The suspending body run runs, when the holder has one. */
    public kotlin.jvm.functions.Function1 body;

    /** Runs, or resumes (SuspendContinuation), the holder's suspending body; returns its result or the suspended marker. */
    public Object run(kotlin.coroutines.Continuation continuation) {
        // Fails fast instead of invoking a missing body, so body must be assigned before run is
        // called.
        if (body == null) {
            throw new IllegalStateException("No suspending body on this holder");
        }
        // The body's return value is passed through unchanged, so the suspended marker reaches the
        // caller and must be propagated rather than treated as a result.
        return body.invoke(continuation);
    }
}
