/*
 * Binds one Poster and one PendingEvent so the pair can be queued; run makes a single deliver
 * call.
 */
package unnamed;

/** Delivers one pending event through its poster when run. */
public final class PostedRunnable implements Runnable {
    public final Poster poster;
    public final PendingEvent event;

    public PostedRunnable(Poster poster, PendingEvent event) {
        this.poster = poster;
        this.event = event;
    }

    @Override
    public void run() {
        poster.deliver(event);
    }
}
