/*
 * Holds a mutable reference to the AudioRouteOwner, which can be swapped after construction.
 */
package unnamed;

/** Handles audio sink errors for the owner of the audio route. */
public final class SinkErrorHandler {
    public AudioRouteOwner routeOwner;

    public SinkErrorHandler(AudioRouteOwner routeOwner) {
        this.routeOwner = routeOwner;
    }
}
