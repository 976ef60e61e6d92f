/*
 * Holds one SizeListener, fixed at construction, through which a VideoSize is reported.
 */
package unnamed;

/** A video sink; listeners hear of the size of the video it receives. */
public final class Sink {
    /** Told the size of the video. */
    public interface SizeListener {
        void onSize(VideoSize size);
    }

    public final SizeListener listeners;

    public Sink(SizeListener listeners) {
        this.listeners = listeners;
    }
}
