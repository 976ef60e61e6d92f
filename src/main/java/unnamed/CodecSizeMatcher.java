/*
 * Serves two roles over the same four fields: scoring how well a codec supports a requested frame
 * size, and replaying a recorded event to an EventSink, where the first field holds the event
 * time.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.util.Size;

public final class CodecSizeMatcher implements ListenerEvent, Action {
    public final Object mimeType;
    public final int width;
    public final int height;
    public final boolean preferAspect;

    public CodecSizeMatcher(Object mimeType, int width, int height, boolean z) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.preferAspect = z;
    }

    @Override
    public int score(MediaCodecInfo mimeType) {
        Size findSize = CodecSupport.findSize(mimeType, (String) this.mimeType, this.width, this.height);
        if (findSize == null) {
            return Integer.MAX_VALUE;
        }
        if (preferAspect) {
            // Area distance: asking for 1920x1080 when the codec reports 1920x1088 scores |2073600
            // - 2088960| = 15360. Without a reported size the score is Integer.MAX_VALUE.
            return Math.abs((width * height) - (findSize.getWidth() * findSize.getHeight()));
        }
        return findSize.getWidth() == width && findSize.getHeight() == height ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public final void invoke(Object obj) {
        EventSink eventSink = (EventSink) obj;
        EventTime eventTime = (EventTime) this.mimeType;
        eventSink.record(eventTime, width, height, this.preferAspect);
    }
}
