/*
 * Immutable holder of the source an event waiting to be posted concerns.
 */
package unnamed;

/** An event waiting to be posted, with the source it concerns. */
public final class PendingEvent {
    public final AudioSource source;

    public PendingEvent(AudioSource source) {
        this.source = source;
    }
}
