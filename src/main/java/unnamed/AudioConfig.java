/*
 * An immutable value holder: all three fields are final and are set once by the constructor, in
 * the order given.
 */
package unnamed;

/** One AC-4 sync frame's sample rate, total size in bytes (header included) and sample count. */
public final class AudioConfig {
    public final int sampleRate;
    public final int frameSize;
    public final int sampleCount;

    public AudioConfig(int sampleRate, int frameSize, int sampleCount) {
        this.sampleRate = sampleRate;
        this.frameSize = frameSize;
        this.sampleCount = sampleCount;
    }
}
