/*
 * Runs one of two background jobs chosen by kind and returns its result. Kind 0 reads a URI fully
 * through the request's DataSource and decodes a sampled Bitmap from the bytes; any other kind
 * probes a local file with MediaExtractor and MediaMetadataRetriever, yielding a SourceProbeResult
 * with duration, display size, rotation, audio presence and a refined MIME type and media kind.
 * Anything thrown leaves call() unchanged through sneakyThrow, checked exceptions included.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

public final class MediaLoadTask implements Callable {
    /**
     * Also fixes how payload and extra are cast: DecodeRequest and Uri for 0, File and
     * SourceIdentity otherwise.
     */
    public final int kind;
    public final Object payload;
    public final Object extra;

    public MediaLoadTask(Object payload, int kind, Object extra) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final Object call() throws IOException {
        try {
            switch (kind) {
                case 0: return decodeBitmap((DecodeRequest) payload, (Uri) extra);
                default: return probeSource((File) payload, (SourceIdentity) extra);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the whole source from position 0 into memory, then decodes it with the request's
     * options and maxDimension; the stream is closed even when open or read throws.
     */
    private static Bitmap decodeBitmap(DecodeRequest request, Uri uri) throws Exception {
        DataSource source = request.sourceFactory.create();
        BitmapFactory.Options options = request.options;
        int maxDimension = request.maxDimension;
        DataSource stream = source;
        try {
            stream.open(new DataSpec(uri, 0L, -1L, Collections.EMPTY_MAP, null, 0));
            // Read the whole source, doubling the buffer whenever it is full
            byte[] buffer = new byte[1024];
            int read = 0;
            int total = 0;
            while (read != -1) {
                if (total == buffer.length) {
                    buffer = Arrays.copyOf(buffer, buffer.length * 2);
                }
                // Growing only when full means each read is offered at least one free byte.
                // Example: 1500 bytes fill the 1024 buffer, it doubles to 2048, 476 more arrive,
                // -1 ends the loop and 1500 bytes are copied out.
                read = stream.read(buffer, total, buffer.length - total);
                if (read != -1) {
                    total += read;
                }
            }
            byte[] data = Arrays.copyOf(buffer, total);
            return LogHelper.decodeSampled(data, data.length, options, maxDimension);
        } finally {
            stream.close();
        }
    }

    /**
     * A RuntimeException while reading keeps the given identity with empty metadata after a debug
     * log, while IOException still propagates; both native objects are released even if the first
     * release throws.
     */
    private static SourceProbeResult probeSource(File file, SourceIdentity identity) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                return readSource(file, identity, extractor, retriever);
            } catch (RuntimeException e) {
                Log.d("BeTheClipSourceProbe",
                        "metadata unavailable " + e.getClass().getSimpleName() + "; original retained");
                return new SourceProbeResult(identity, new SourceMetadataV2());
            }
        } finally {
            try {
                extractor.release();
            } finally {
                retriever.release();
            }
        }
    }

    private static SourceProbeResult readSource(File file, SourceIdentity identity, MediaExtractor extractor,
            MediaMetadataRetriever retriever) throws IOException {
        extractor.setDataSource(file.getAbsolutePath());
        // At most 128 tracks are inspected; the first video track supplies format data and any
        // audio track sets hasAudio.
        int trackLimit = Math.min(extractor.getTrackCount(), 128);
        boolean hasAudio = false;
        MediaFormat videoFormat = null;
        for (int index = 0; index < trackLimit; index++) {
            MediaFormat trackFormat = extractor.getTrackFormat(index);
            String mime = trackFormat.getString("mime");
            if (mime != null && mime.startsWith("video/") && videoFormat == null) {
                videoFormat = trackFormat;
            }
            if (mime != null && mime.startsWith("audio/")) {
                hasAudio = true;
            }
        }
        // Files with too many tracks keep their original identity without metadata
        if (extractor.getTrackCount() > 128) {
            return new SourceProbeResult(identity, new SourceMetadataV2());
        }
        boolean retrieverReady;
        try {
            // A retriever that cannot open the file is tolerated; every retriever fallback below
            // is then skipped.
            retriever.setDataSource(file.getAbsolutePath());
            retrieverReady = true;
        } catch (RuntimeException e) {
            retrieverReady = false;
        }
        // Only an identity without a container is replaced by one derived from the retriever's
        // MIME type.
        SourceIdentity source = identity.container == null && retrieverReady
                ? MediaTypes.identityFromMime(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE))
                : identity;

        // Rotation comes from the video track, else from the retriever string; anything but 0, 90,
        // 180 or 270, including unparsable text, ends up null.
        Integer rotation = integerOf(videoFormat, "rotation-degrees");
        if (rotation == null && retrieverReady) {
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            rotation = value != null ? kotlin.text.StringsKt.toIntOrNull(value) : null;
        }
        if (rotation != null
                && !CollectionBuilders.listOf(new Integer[]{0, 90, 180, 270}).contains(rotation)) {
            rotation = null;
        }

        Integer width = integerOf(videoFormat, "width");
        if (width == null || width.intValue() <= 0) {
            width = null;
        }
        Integer height = integerOf(videoFormat, "height");
        if (height == null || height.intValue() <= 0) {
            height = null;
        }
        // Non-positive sizes count as unknown, and sized also needs a valid rotation, so an
        // unknown rotation drops both display sizes.
        boolean sized = width != null && height != null && rotation != null;

        // Track duration is already in microseconds; the retriever's milliseconds are multiplied
        // by 1000 only up to 9007199254740 ms, so the product stays under 2^53. The range check
        // then keeps only 1 to 2^53 - 1 microseconds, values a double holds exactly.
        Long duration = null;
        if (videoFormat != null && videoFormat.containsKey("durationUs")) {
            duration = videoFormat.getLong("durationUs");
        } else if (retrieverReady) {
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Long millis = value != null ? kotlin.text.StringsKt.toLongOrNull(value) : null;
            if (millis != null && millis.longValue() <= 9007199254740L) {
                duration = millis * 1000L;
            }
        }
        if (duration != null && (duration.longValue() < 1L || duration.longValue() >= 9007199254740992L)) {
            duration = null;
        }

        // Quarter turns swap the displayed width and height
        Integer displayWidth = sized
                ? Integer.valueOf(CollectionBuilders.listOf(new Integer[]{90, 270}).contains(rotation)
                ? height.intValue() : width.intValue())
                : null;
        Integer displayHeight = sized
                ? Integer.valueOf(CollectionBuilders.listOf(new Integer[]{90, 270}).contains(rotation)
                ? width.intValue() : height.intValue())
                : null;
        // Example: a 1920x1080 track with rotation 90 is stored as 1080 wide and 1920 tall.
        SourceMetadataV2 info = new SourceMetadataV2(duration, displayWidth, displayHeight, rotation, Boolean.valueOf(hasAudio));

        String container = source.container;
        String mimeType = source.mimeType;
        // Known containers refine the MIME type from the tracks found: mpegts, avi, flv and mov
        // need any track, mp3 needs audio, ogg, webm and matroska pick video over audio, and mp4
        // always gets video/mp4, audio/mp4 or application/mp4; other containers keep the source's
        // MIME type.
        boolean hasMedia = videoFormat != null || hasAudio;
        if (container != null) {
            switch (container) {
                case "mpegts":
                    if (hasMedia) {
                        mimeType = "video/mp2t";
                    }
                    break;
                case "avi":
                    if (hasMedia) {
                        mimeType = "video/x-msvideo";
                    }
                    break;
                case "flv":
                    if (hasMedia) {
                        mimeType = "video/x-flv";
                    }
                    break;
                case "mp3":
                    if (hasAudio) {
                        mimeType = "audio/mpeg";
                    }
                    break;
                case "mp4":
                    mimeType = videoFormat != null ? "video/mp4" : hasAudio ? "audio/mp4" : "application/mp4";
                    break;
                case "mov":
                    if (hasMedia) {
                        mimeType = "video/quicktime";
                    }
                    break;
                case "ogg":
                    if (videoFormat != null) {
                        mimeType = "video/ogg";
                    } else if (hasAudio) {
                        mimeType = "audio/ogg";
                    }
                    break;
                case "webm":
                    if (videoFormat != null) {
                        mimeType = "video/webm";
                    } else if (hasAudio) {
                        mimeType = "audio/webm";
                    }
                    break;
                case "matroska":
                    if (videoFormat != null) {
                        mimeType = "video/x-matroska";
                    } else if (hasAudio) {
                        mimeType = "audio/x-matroska";
                    }
                    break;
                default:
                    break;
            }
        }
        // mediaKind prefers video, then audio, else null; the other identity fields come from the
        // possibly replaced source.
        String mediaKind = videoFormat != null ? "video" : hasAudio ? "audio" : null;
        SourceIdentity probed = new SourceIdentity(source.container, source.extension, mimeType, source.origin, mediaKind);
        return new SourceProbeResult(probed, info);
    }

    /**
     * Null when there is no format or the key is absent, so callers can fall back.
     */
    private static Integer integerOf(MediaFormat format, String key) {
        return format != null && format.containsKey(key) ? Integer.valueOf(format.getInteger(key)) : null;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
