/*
 * elapsed is mutable and starts at zero; session is fixed at construction.
 */
package unnamed;

/** Moves a looping playback on to its next item: the session it drives and the time played so far (us). */
public final class RetryTask {
    public final PlaybackState session;
    public long elapsed;

    public RetryTask(PlaybackState session) {
        this.session = session;
    }
}
