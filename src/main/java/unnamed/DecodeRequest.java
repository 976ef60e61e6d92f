package unnamed;

import android.graphics.BitmapFactory;

/**
 * How to load a bitmap: where its bytes come from, the decode options and the largest output
 * dimension (larger images are decoded subsampled).
 */
public final class DecodeRequest {
    /** Makes a fresh data source for each load. */
    public interface SourceFactory {
        DataSource create();
    }

    public final SourceFactory sourceFactory;
    public final BitmapFactory.Options options;
    public final int maxDimension;

    public DecodeRequest(SourceFactory sourceFactory, BitmapFactory.Options options, int maxDimension) {
        this.sourceFactory = sourceFactory;
        this.options = options;
        this.maxDimension = maxDimension;
    }
}
