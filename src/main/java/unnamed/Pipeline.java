/*
 * Immutable holder of the session a pipeline belongs to.
 */
package unnamed;

/** One rendering pipeline of a session; only the session's active pipeline may act on it. */
public final class Pipeline {
    public final AudioEncodingUtil session;

    public Pipeline(AudioEncodingUtil session) {
        this.session = session;
    }
}
