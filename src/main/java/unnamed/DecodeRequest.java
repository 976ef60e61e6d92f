/*
 * Bundles what one decode needs into a single value. The options object is held by reference, so
 * any change a decoder makes to it is seen by whoever passed it in.
 */
package unnamed;

import android.graphics.BitmapFactory;

/**
 * What a bitmap decode reads and how: the factory of the data source to read the bytes from,
 * the decode options, and the largest width or height wanted (-1 for no limit).
 */
public final class DecodeRequest {
    /** Makes a new data source for each read. */
    public interface SourceFactory {
        /**
         * Called once for each read, so every read starts from a fresh source.
         */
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
