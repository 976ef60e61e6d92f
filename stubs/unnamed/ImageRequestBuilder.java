// Stand-in for the builder of the media3 request object ImageRequest.
package unnamed;

public final class ImageRequestBuilder {
    public Object callback;
    public int flags;
    public ImageRequest.Options options = new ImageRequest.Options(false);
}
