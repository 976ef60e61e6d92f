/*
 * An immutable request holder. handleId is always the same string as assetHandle because both come
 * from one constructor argument, and timeUs, width and height are stored as given.
 */
package unnamed;

/**
 * One asset thumbnail request: the caller's request id, the runtime asset handle it names, the
 * source time to take the frame at, and the bounds the thumbnail must fit in.
 */
public final class Options {
    public final String requestId;
    public final String assetHandle;
    public final String handleId;
    public final long timeUs;
    public final int width;
    public final int height;

    public Options(String requestId, String assetHandle, long timeUs, int width, int height) {
        this.requestId = requestId;
        this.assetHandle = assetHandle;
        this.handleId = assetHandle;
        this.timeUs = timeUs;
        this.width = width;
        this.height = height;
    }
}
