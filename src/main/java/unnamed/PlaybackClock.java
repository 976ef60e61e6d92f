/*
 * A mutable record filled by ProfileCodec.parseProject and read by preview, export and clock code.
 * It validates nothing itself, so field ranges come from the parser: even canvas sizes, rotation
 * in multiples of 90, volume 0 or 100.
 */
package unnamed;

import java.util.List;

/**
 * One parsed project snapshot (ProfileCodec.parseProject fills it): identity and revision, the
 * canvas size, the bound video asset, its segment plan and the project-to-source time mapping, the
 * crop, rotation, fit mode, effects and audio settings. displayKey identifies what the snapshot
 * shows, so two snapshots with equal keys display the same frames. The same type also serves the
 * player's media clock, which keeps the renderer clock it follows (clock, clockSource) or its
 * standalone clock.
 */
public final class PlaybackClock {
    public String projectId;
    public long revision;
    public long durationUs;
    public int width;
    public int height;
    public AssetHandle video;
    public SegmentPlan segmentPlan;
    public TimeMapping timeMapping;
    public Object assetIdentity;
    public Object mediaIdentity;
    public Object displayKey;
    public CropRect crop;
    public int rotation;
    public String fitMode;
    public List effects;
    /**
     * Whether the project asks for an audio track at all.
     */
    public boolean audio;
    /**
     * Project volume; 0 drops each clip's audio.
     */
    public long volume;

    /**
     * clock and clockSource are untyped; only usingStandaloneClock has a default, true, so a fresh
     * instance counts as running standalone.
     */
    public Object clock;
    public Object clockSource;
    public boolean usingStandaloneClock = true;

    /**
     * The export-request view of the project (MediaExportSupport.verifyAacExport): the source
     * asset, the timescale its segment ranges are counted in, the byte count the output is
     * expected to have, and whether the export copies the source unchanged.
     */
    public AssetHandle asset;
    /**
     * parseProject sets 1000000, so segment ranges are counted in microseconds.
     */
    public int timescale;
    public long expectedBytes;
    /**
     * parseProject sets it false for every parsed project.
     */
    public boolean directCopy;

    public final boolean isDirectCopy() {
        return this.directCopy;
    }

    public final boolean hasAudio() {
        return this.audio;
    }

    /**
     * An exported file must carry audio exactly when the project has audio that is not muted.
     */
    public final boolean requiresAudio() {
        // With audio on and volume 0 this is false; with audio on and volume 100 it is true; with
        // audio off it is false at any volume.
        return this.audio && this.volume != 0L;
    }
}
