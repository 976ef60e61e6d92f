/*
 * Pairs a profile builder with a dispatcher so the two travel together to whatever handles a
 * timeout.
 */
package unnamed;

/** The profile a timeout is stored in and the dispatcher whose handler is told of it. */
public final class TimeoutHolder {
    public final ProfileBuilder profile;
    public final Dispatcher dispatcher;

    public TimeoutHolder(ProfileBuilder profile, Dispatcher dispatcher) {
        this.profile = profile;
        this.dispatcher = dispatcher;
    }
}
