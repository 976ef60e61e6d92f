// Stand-in for a media3 request object copied through its builder (callback, flags, options).
package unnamed;

public final class ImageRequest {
    public final Object callback;
    public final int flags;
    public final Options options;

    public ImageRequest(ImageRequestBuilder builder) {
        this.callback = builder.callback;
        this.flags = builder.flags;
        this.options = builder.options;
    }

    /** A builder holding this request's values. */
    public final ImageRequestBuilder newBuilder() {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder.callback = this.callback;
        builder.flags = this.flags;
        builder.options = this.options;
        return builder;
    }

    public static final class Options {
        public final boolean enabled;

        public Options(boolean enabled) {
            this.enabled = enabled;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }
    }
}
