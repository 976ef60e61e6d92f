/*
 * Immutable holder with no logic of its own. Every field is public and final, and the constructor
 * sets each one once, in the same order as its parameters. A caller reads the verification figures
 * straight off the instance after the check has run.
 */
package unnamed;

/**
 * The outcome of verifying an AAC export against its source: whether the edit had to be patched
 * in, the packet count and bytes, the natural sample count, the audible and natural durations
 * (microseconds) and the padding samples.
 */
public final class AacCheckResult {
    public final boolean patched;
    public final int packets;
    public final long packetBytes;
    public final long naturalSamples;
    public final long audibleDurationUs;
    public final long naturalDurationUs;
    public final int paddingSamples;

    public AacCheckResult(boolean patched, int packets, long packetBytes, long naturalSamples,
                          long audibleDurationUs, long naturalDurationUs, int paddingSamples) {
        this.patched = patched;
        this.packets = packets;
        this.packetBytes = packetBytes;
        this.naturalSamples = naturalSamples;
        this.audibleDurationUs = audibleDurationUs;
        this.naturalDurationUs = naturalDurationUs;
        this.paddingSamples = paddingSamples;
    }
}
