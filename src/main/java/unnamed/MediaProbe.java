/*
 * probe reads a file twice. First, MediaMetadataRetriever gives the container MIME type and the
 * rotation. Then MediaExtractor picks the first video track and the first audio track and reads
 * their formats into a SourceShareInfo. checkCancelled runs before any reading and again before
 * the result is built. Every read failure becomes an AssetException with code decode_failed, and
 * both readers are released in finally blocks.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.io.File;

/**
 * Reads what share compatibility depends on from a source file: its container, the first video
 * and audio tracks (codec, AVC profile, geometry, rotation, HDR transfer, pixel aspect) and the
 * durations. Cancellation is checked before and after reading.
 */
public final class MediaProbe {
    private MediaProbe() {
    }

    public static SourceShareInfo probe(File file, AssetTask checkCancelled) {
        checkCancelled.invoke();
        String container = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Rotation starts at 0; the retriever may set it, and the video track format may override
        // it later.
        int rotation = 0;
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            if (mime != null) {
                // Both video/mp4 and audio/mp4 map to "mp4". Any other MIME type is kept as given,
                // and a missing one leaves container null.
                container = mime.equals("video/mp4") || mime.equals("audio/mp4") ? "mp4" : mime;
            }
            String rotationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (rotationText != null) {
                // A non-numeric rotation throws NumberFormatException, a RuntimeException, so it
                // is reported as an unreadable container.
                rotation = Integer.parseInt(rotationText.trim());
            }
        } catch (RuntimeException e) {
            // Any RuntimeException from the retriever or from the rotation parse becomes one
            // decode_failed error.
            throw new AssetException("decode_failed", "Cannot read source container", false);
        } finally {
            // release is wrapped so a release failure cannot replace an exception already thrown
            // or discard the values read.
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing more to free.
            }
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(file.getAbsolutePath());
            MediaFormat video = null;
            MediaFormat audio = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Tracks with no MIME type are skipped.
                if (mime == null) {
                    continue;
                }
                // The first matching track of each kind wins, and later video or audio tracks are
                // ignored.
                if (video == null && mime.startsWith("video/")) {
                    video = format;
                } else if (audio == null && mime.startsWith("audio/")) {
                    audio = format;
                }
            }
            // A file with no video track fails even if it has audio.
            if (video == null) {
                throw new AssetException("decode_failed", "Source has no video track", false);
            }
            String videoMime = video.getString(MediaFormat.KEY_MIME);
            // -1 stands for an absent profile key, and the AVC check below accepts it.
            int profile = integer(video, MediaFormat.KEY_PROFILE, -1);
            // Baseline, Main and High are 8-bit 4:2:0; High 10, 4:2:2 and 4:4:4 are not.
            boolean avc8Bit420 = "video/avc".equals(videoMime)
                    && (profile == -1 || profile == MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline
                    || profile == MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedBaseline
                    || profile == MediaCodecInfo.CodecProfileLevel.AVCProfileMain
                    || profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
                    || profile == MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedHigh);
            // A rotation key on the track takes precedence over the retriever's value.
            if (video.containsKey(MediaFormat.KEY_ROTATION)) {
                rotation = video.getInteger(MediaFormat.KEY_ROTATION);
            }
            int transfer = integer(video, MediaFormat.KEY_COLOR_TRANSFER, -1);
            // A missing transfer key reads as -1, so the track counts as not HDR.
            boolean hdr = transfer == MediaFormat.COLOR_TRANSFER_ST2084 || transfer == MediaFormat.COLOR_TRANSFER_HLG;
            boolean squarePixels = true;
            // The pixel aspect keys are read only from API 30. Below that pixels are taken as
            // square, and a missing key reads as 1.
            if (Build.VERSION.SDK_INT >= 30) {
                squarePixels = integer(video, MediaFormat.KEY_PIXEL_ASPECT_RATIO_WIDTH, 1)
                        == integer(video, MediaFormat.KEY_PIXEL_ASPECT_RATIO_HEIGHT, 1);
            }
            // A missing video duration gives 0, while each audio field stays null when its key is
            // absent.
            long durationUs = video.containsKey(MediaFormat.KEY_DURATION) ? video.getLong(MediaFormat.KEY_DURATION) : 0L;
            String audioMime = null;
            Integer aacObjectType = null;
            Integer channels = null;
            Integer sampleRate = null;
            Long audioDurationUs = null;
            if (audio != null) {
                audioMime = audio.getString(MediaFormat.KEY_MIME);
                aacObjectType = audio.containsKey(MediaFormat.KEY_AAC_PROFILE)
                        ? audio.getInteger(MediaFormat.KEY_AAC_PROFILE) : null;
                channels = audio.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                        ? audio.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : null;
                sampleRate = audio.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                        ? audio.getInteger(MediaFormat.KEY_SAMPLE_RATE) : null;
                audioDurationUs = audio.containsKey(MediaFormat.KEY_DURATION) ? audio.getLong(MediaFormat.KEY_DURATION) : null;
            }
            checkCancelled.invoke();
            // Width and height default to 0 when their keys are missing.
            return new SourceShareInfo(container, videoMime, avc8Bit420, integer(video, MediaFormat.KEY_WIDTH, 0),
                    integer(video, MediaFormat.KEY_HEIGHT, 0), rotation, durationUs, audioMime, aacObjectType,
                    channels, sampleRate, audioDurationUs, hdr, squarePixels);
        } catch (java.io.IOException e) {
            // The extractor's setDataSource reports failure as IOException, which becomes
            // decode_failed. The AssetException thrown for a missing video track is unchecked, so
            // it passes through unchanged.
            throw new AssetException("decode_failed", "Cannot read source tracks", false);
        } finally {
            // The extractor is released on every path, including the no-video throw.
            extractor.release();
        }
    }

    private static int integer(MediaFormat format, String key, int fallback) {
        return format.containsKey(key) ? format.getInteger(key) : fallback;
    }
}
