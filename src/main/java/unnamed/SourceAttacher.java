/*
 * Implementations answer capability queries per AudioSource, complete a call through a
 * ResultCallback, and release. The interface itself holds no state.
 */
package unnamed;

/**
 * The remaining callbacks UrlResolver answers with fixed replies: a capability level for a
 * format, a method call finished with a null reply, and a release that frees nothing.
 */
public interface SourceAttacher {
    int getCapabilities(AudioSource format);

    void onFinished(FrameSizeController msg, ResultCallback cb);

    void release();
}
