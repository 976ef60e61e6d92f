/*
 * Plain mutable state with no behaviour; its driver owns every field. nextIndex advances through
 * timestamps as frames arrive and reaches timestamps.length once all are delivered, while
 * inputEnded and outputEnded flip as each side of the codec finishes.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaExtractor;

/**
 * Decoder state of one source track read frame by frame in presentation order (SampleReaderAdapter
 * case 3 drives it): the extractor feeds the codec, and each decoded frame must carry the next of
 * the expected timestamps.
 */
public final class SampleReader {
    /** Presentation times (us) the decoder must deliver, in order. */
    public long[] timestamps;
    public int width;
    public int height;
    /** Cancellation checkpoint, invoked between codec steps. */
    public AssetTask waiter;
    public MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    public MediaExtractor extractor;
    /** Stall watchdog: reset after progress, waited on when the codec has nothing to give. */
    public BoxReader reader;
    public MediaCodec codec;
    public boolean inputEnded;
    public boolean outputEnded;
    /** Index of the next expected frame in timestamps. */
    public int nextIndex;
}
