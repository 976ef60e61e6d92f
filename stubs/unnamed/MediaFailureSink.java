// Stand-in for the media3 audio sink's output-failure listener (audio sink engine, which no registry serves).
package unnamed;

public final class MediaFailureSink {
    public AudioRouteOwner routeOwner;
    public SinkErrorCode errorCode;
}
