// Stand-in for the device's media extractor (Android's MediaExtractor), part of the host stand-in.
package unnamed;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's extractor knows only the tracks a test registers; this one describes the MP4 file
 * it is given from its moov box, read with SegmentPlanner's box walk: each video and audio track's
 * MIME type, size, rotation, sample rate, channels, duration and track id. Named in
 * robolectric.properties, so the console and every test have the same one.
 */
@Implements(MediaExtractor.class)
public class HostMediaExtractor {
    private static final String SIDE = "media";

    private List<MediaFormat> tracks = Collections.emptyList();

    @Implementation
    protected void setDataSource(String path) throws IOException {
        // Only MP4 is read here, where Android's extractor also reads other containers such as
        // WebM and MPEG-TS.
        tracks = describe(path).tracks;
    }

    @Implementation
    protected int getTrackCount() {
        return tracks.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return new MediaFormat(tracks.get(index));
    }

    /** What a file holds: its movie duration, its tracks and the first video track's sample count. */
    static final class Media {
        long durationUs;
        final List<MediaFormat> tracks = new ArrayList<>();
        int videoFrames;

        MediaFormat first(String kind) {
            for (MediaFormat format : tracks) {
                if (format.getString(MediaFormat.KEY_MIME).startsWith(kind)) {
                    return format;
                }
            }
            return null;
        }
    }

    /** Reads the file at path as the device's framework does; anything that isn't a readable MP4 fails. */
    static Media describe(String path) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            long[] box = SegmentPlanner.findMoov(raf, SIDE, () -> Unit.INSTANCE);
            byte[] bytes = new byte[(int) box[1]];
            raf.seek(box[0]);
            raf.readFully(bytes);
            ByteBuffer moov = ByteBuffer.wrap(bytes);
            Media media = new Media();
            int[] content = SegmentPlanner.contentOf(moov, 0, moov.limit(), SIDE);
            for (int p = content[0]; p < content[1]; ) {
                int size = SegmentPlanner.boxSize(moov, p, content[1], SIDE);
                if (moov.getInt(p + 4) == SegmentPlanner.fourCc("mvhd")) {
                    media.durationUs = durationUs(moov, p + 8);
                } else if (moov.getInt(p + 4) == SegmentPlanner.fourCc("trak")) {
                    track(moov, p, p + size, media);
                }
                p += size;
            }
            return media;
        } catch (RuntimeException e) {
            throw new IOException("Cannot read media " + path, e);
        }
    }

    /** The duration in µs of the mvhd or mdhd box whose body starts at c (both hold timescale and duration alike). */
    private static long durationUs(ByteBuffer moov, int c) {
        boolean v1 = (moov.get(c) & 0xFF) == 1;
        long timescale = SegmentPlanner.u32(moov, c + (v1 ? 20 : 12));
        long duration = v1 ? moov.getLong(c + 24) : SegmentPlanner.u32(moov, c + 16);
        return timescale == 0 ? 0 : Mp4Checks.scaleToMicros(duration, timescale);
    }

    /** Adds the video or audio track of the trak box start..end to media; other tracks are left out. */
    private static void track(ByteBuffer moov, int start, int end, Media media) {
        int[] trak = SegmentPlanner.contentOf(moov, start, end, SIDE);
        int[] tkhd = SegmentPlanner.findChildAt(moov, trak[0], trak[1], "tkhd", SIDE);
        int[] mdia = SegmentPlanner.findChildAt(moov, trak[0], trak[1], "mdia", SIDE);
        if (tkhd == null || mdia == null) {
            return;
        }
        int[] mdiaContent = SegmentPlanner.contentOf(moov, mdia[0], mdia[1], SIDE);
        int[] mdhd = SegmentPlanner.findChildAt(moov, mdiaContent[0], mdiaContent[1], "mdhd", SIDE);
        int[] hdlr = SegmentPlanner.findChildAt(moov, mdiaContent[0], mdiaContent[1], "hdlr", SIDE);
        int[] minf = SegmentPlanner.findChildAt(moov, mdiaContent[0], mdiaContent[1], "minf", SIDE);
        int[] stbl = minf == null ? null : SegmentPlanner.findChild(moov, minf[0], minf[1], "stbl", SIDE);
        int[] stsd = stbl == null ? null : SegmentPlanner.findChild(moov, stbl[0], stbl[1], "stsd", SIDE);
        if (mdhd == null || hdlr == null || stsd == null) {
            return;
        }
        int handler = moov.getInt(hdlr[0] + 16);
        int entry = stsd[0] + 16;
        int entryEnd = entry + SegmentPlanner.boxSize(moov, entry, stsd[1], SIDE);
        String mime = mime(moov.getInt(entry + 4));
        MediaFormat format;
        if (handler == SegmentPlanner.fourCc("vide")) {
            format = MediaFormat.createVideoFormat(mime, moov.getShort(entry + 32) & 0xFFFF, moov.getShort(entry + 34) & 0xFFFF);
            // The display matrix's first row (a, b) gives the rotation: (0, 1) is 90 degrees.
            int c = tkhd[0] + 8;
            int matrix = c + ((moov.get(c) & 0xFF) == 1 ? 52 : 40);
            long degrees = Math.round(Math.toDegrees(Math.atan2(moov.getInt(matrix + 4), moov.getInt(matrix))));
            format.setInteger(MediaFormat.KEY_ROTATION, (int) ((degrees + 360) % 360));
            int[] stsz = SegmentPlanner.findChild(moov, stbl[0], stbl[1], "stsz", SIDE);
            if (stsz != null && media.first("video/") == null) {
                media.videoFrames = (int) SegmentPlanner.u32(moov, stsz[0] + 16);
            }
        } else if (handler == SegmentPlanner.fourCc("soun")) {
            format = MediaFormat.createAudioFormat(mime, (int) (SegmentPlanner.u32(moov, entry + 32) >>> 16),
                    moov.getShort(entry + 24) & 0xFFFF);
            int[] esds = SegmentPlanner.findChildAt(moov, entry + 36, entryEnd, "esds", SIDE);
            if (esds != null) {
                byte[] config = SegmentPlanner.readAudioSpecificConfig(moov, esds[0] + 12, esds[1], SIDE);
                format.setByteBuffer("csd-0", ByteBuffer.wrap(config));
                ShareCompatibility.AacAudioConfig aac = ShareCompatibility.parseAacConfig(config);
                if (aac != null) {
                    format.setInteger(MediaFormat.KEY_AAC_PROFILE, aac.profile);
                    format.setInteger(MediaFormat.KEY_SAMPLE_RATE, aac.sampleRate);
                }
            }
        } else {
            // Tracks of other handlers, such as timed text, are dropped, where Android's extractor
            // lists them as tracks too.
            return;
        }
        format.setLong(MediaFormat.KEY_DURATION, durationUs(moov, mdhd[0] + 8));
        int c = tkhd[0] + 8;
        format.setInteger(MediaFormat.KEY_TRACK_ID, (int) SegmentPlanner.u32(moov, c + ((moov.get(c) & 0xFF) == 1 ? 20 : 12)));
        media.tracks.add(format);
    }

    /** The MIME type of an MP4 sample entry type. */
    private static String mime(int entryType) {
        String type = new String(new byte[] {(byte) (entryType >>> 24), (byte) (entryType >>> 16), (byte) (entryType >>> 8),
                (byte) entryType}, java.nio.charset.StandardCharsets.ISO_8859_1);
        switch (type) {
            case "avc1": case "avc3": return MediaFormat.MIMETYPE_VIDEO_AVC;
            case "hvc1": case "hev1": return MediaFormat.MIMETYPE_VIDEO_HEVC;
            case "av01": return MediaFormat.MIMETYPE_VIDEO_AV1;
            case "vp09": return MediaFormat.MIMETYPE_VIDEO_VP9;
            case "mp4v": return MediaFormat.MIMETYPE_VIDEO_MPEG4;
            case "mp4a": return MediaFormat.MIMETYPE_AUDIO_AAC;
            case "Opus": return MediaFormat.MIMETYPE_AUDIO_OPUS;
            case "ac-3": return MediaFormat.MIMETYPE_AUDIO_AC3;
            case "ec-3": return MediaFormat.MIMETYPE_AUDIO_EAC3;
            default: return "application/octet-stream";
        }
    }
}
