// Stand-in for the device's metadata retriever (Android's MediaMetadataRetriever), part of the host stand-in.
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's retriever knows only the values a test registers; this one describes the MP4 file
 * it is given as HostMediaExtractor reads it, and its frames are blank bitmaps of the video's size
 * (no video is decoded here). Named in robolectric.properties, so the console and every test have
 * the same one.
 */
@Implements(MediaMetadataRetriever.class)
public class HostMediaRetriever {
    private HostMediaExtractor.Media media;

    @Implementation
    protected void setDataSource(String path) {
        try {
            media = HostMediaExtractor.describe(path);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        MediaFormat video = media == null ? null : media.first("video/");
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return media == null ? null : String.valueOf(media.durationUs / 1000);
            case MediaMetadataRetriever.METADATA_KEY_MIMETYPE:
                return media == null ? null : video != null ? "video/mp4" : "audio/mp4";
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                return video != null ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                return media != null && media.first("audio/") != null ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return video == null ? null : String.valueOf(video.getInteger(MediaFormat.KEY_WIDTH));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return video == null ? null : String.valueOf(video.getInteger(MediaFormat.KEY_HEIGHT));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                return video == null ? null : String.valueOf(video.getInteger(MediaFormat.KEY_ROTATION));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT:
                return video == null ? null : String.valueOf(media.videoFrames);
            default:
                return null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        MediaFormat video = media == null ? null : media.first("video/");
        // This is a blank bitmap at the coded size, where Android decodes the frame nearest timeUs
        // as option chooses.
        return video == null ? null : Bitmap.createBitmap(video.getInteger(MediaFormat.KEY_WIDTH),
                video.getInteger(MediaFormat.KEY_HEIGHT), Bitmap.Config.ARGB_8888);
    }

    /** The frame at timeUs, scaled down to fit dstWidth x dstHeight. */
    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        Bitmap frame = getFrameAtTime(timeUs, option);
        if (frame == null) {
            return null;
        }
        FittedSize size = SizeMath.fitWithin(frame.getWidth(), frame.getHeight(), dstWidth, dstHeight);
        return Bitmap.createScaledBitmap(frame, size.width, size.height, true);
    }
}
