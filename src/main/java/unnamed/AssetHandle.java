/*
 * Creates handles either by probing a file with MediaMetadataRetriever (fromFile) or by rebinding
 * an existing asset to another file (withFile). Later, ensureOpen and validate check that the file
 * still matches its record. Size and modification time are captured once at construction, and
 * every check compares the live file against them. The mutable state is the retain count, the
 * last-use time and the verified flag, changed under the handle's monitor.
 */
package unnamed;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.UUID;

/**
 * A runtime handle on one managed video file: its id, the file with the size and modification
 * time it had when probed, and the probed display geometry and duration. Users retain and release
 * it; it stays usable while the file is unchanged.
 */
public final class AssetHandle {
    public final String id;
    public final File file;
    public final long byteCount;
    public final long sizeBytes;
    public final long lastModified;
    public final long durationUs;
    public final int displayWidth;
    public final int displayHeight;
    public final int rotationDegrees;
    /** Source times are counted in microseconds. */
    public final long timebase = 1000000L;
    public boolean verified;
    public int retainCount;
    public long lastUsedMs;
    /** Set by an inspection of an editing copy (InspectorHolder); -1 frames when unknown. */
    public boolean hasAudio;
    public int frameCount = -1;

    public AssetHandle(String id, File file, long byteCount, long lastModified, long durationUs, int displayWidth,
            int displayHeight, int rotationDegrees) {
        this.id = id;
        this.file = file;
        this.byteCount = byteCount;
        this.sizeBytes = byteCount;
        this.lastModified = lastModified;
        this.durationUs = durationUs;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.rotationDegrees = rotationDegrees;
        this.lastUsedMs = System.currentTimeMillis();
    }

    /**
     * Probes a video file into a new handle. Width and height are the displayed ones, so a
     * 90 or 270 degree rotation swaps them. A file without a decodable video track fails with
     * decode_failed.
     */
    public static AssetHandle fromFile(File file) {
        if (!file.isFile()) {
            throw new AssetException("asset_unavailable", "Managed asset missing", false);
        }
        // Read before probing, so a change made while the metadata is being read still shows up as
        // a mismatch in ensureOpen.
        long length = file.length();
        long modified = file.lastModified();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            Long durationMs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            Long width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            Long height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            Long rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // A missing, non-numeric, zero or negative duration or dimension, or a has-video value
            // other than yes, rejects the file.
            if (!"yes".equals(hasVideo) || durationMs == null || durationMs <= 0 || width == null || height == null
                    || width <= 0 || height <= 0) {
                throw new AssetException("decode_failed", "No decodable video track", false);
            }
            // Normalizes the rotation into 0..359, so -90 becomes 270. With 1920x1080 and 90
            // degrees, the handle reports 1080 wide and 1920 high.
            int degrees = rotation == null ? 0 : (int) (((rotation % 360) + 360) % 360);
            boolean swap = degrees == 90 || degrees == 270;
            // Duration goes from milliseconds to microseconds: 2500 ms becomes 2,500,000.
            return new AssetHandle("asset-" + UUID.randomUUID(), file, length, modified, durationMs * 1000L,
                    (int) (long) (swap ? height : width), (int) (long) (swap ? width : height), degrees);
        } catch (RuntimeException e) {
            // Coded failures from the checks above pass through unchanged. Any other runtime
            // failure of the retriever, such as a rejected data source, becomes decode_failed.
            if (e instanceof AssetException) {
                throw e;
            }
            throw new AssetException("decode_failed", "Cannot read video metadata", false);
        } finally {
            try {
                // Release runs on every path. Its own failure is swallowed, so it cannot replace
                // the result or the exception already in flight.
                retriever.release();
            } catch (Exception ignored) {
                // Nothing more to free.
            }
        }
    }

    /** A metadata value as a long, or null when it is missing or not a number. */
    static Long parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Whitespace is trimmed first; a value such as "12.5" is not a long and yields null.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The same asset bound to another file (an editing copy of it), with the file's own size. */
    public static AssetHandle withFile(AssetHandle asset, File file) {
        // Size and time come from the new file, so ensureOpen checks that copy. The retain count
        // is not carried over, and last use restarts now.
        AssetHandle copy = new AssetHandle(asset.id, file, file.length(), file.lastModified(), asset.durationUs,
                asset.displayWidth, asset.displayHeight, asset.rotationDegrees);
        copy.verified = asset.verified;
        return copy;
    }

    public final int width() {
        return displayWidth;
    }

    public final int height() {
        return displayHeight;
    }

    public final Integer getWidth() {
        return displayWidth;
    }

    public final Integer getHeight() {
        return displayHeight;
    }

    public final synchronized void retain() {
        retainCount++;
    }

    public final synchronized void release() {
        // Never goes below zero: releasing an unretained handle leaves the count at 0.
        if (retainCount > 0) {
            retainCount--;
        }
    }

    public final synchronized void touch() {
        lastUsedMs = System.currentTimeMillis();
    }

    /** Marks the handle's content as checked against its record. */
    public final synchronized void complete() {
        verified = true;
        touch();
    }

    /** Fails unless the file is still the regular file, of the size and time, it was probed as. */
    public final void ensureOpen() {
        // Any change in size or modification time, or the path no longer being a regular file,
        // counts as changed.
        if (!file.isFile() || file.length() != byteCount || file.lastModified() != lastModified) {
            throw new AssetException("asset_unavailable", "Managed asset changed or missing", false);
        }
    }

    /** An inspected editing copy must still be the probed file and hold a playable video. */
    public final void validate() {
        ensureOpen();
        // Checks the stored probe values, not the file, once ensureOpen has confirmed the file is
        // unchanged.
        if (durationUs <= 0 || displayWidth <= 0 || displayHeight <= 0) {
            throw new AssetException("asset_metadata_mismatch", "Editing copy has no playable video", false);
        }
    }

    public final void ensureValid() {
        ensureOpen();
    }

    public final void requireOpen() {
        ensureOpen();
    }
}
