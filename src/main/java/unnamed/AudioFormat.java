/*
 * Immutable value describing the PCM data passed between audio stages. The constructor derives
 * bytesPerFrame from encoding and channel count through isLinearPcm and pcmFrameSize, so those two
 * helpers must list the same encodings. Equality and hashing use only sample rate, channel count
 * and encoding, since bytesPerFrame follows from them.
 */
package unnamed;

import java.util.Objects;

/**
 * The PCM format an audio processor takes or gives: sample rate, channel count, encoding, and
 * the bytes per frame they make (-1 when the encoding is not linear PCM). NOT_SET is the unset
 * format.
 */
public final class AudioFormat {
    /**
     * All three values are -1, which isLinearPcm rejects, so bytesPerFrame is also -1.
     */
    public static final AudioFormat NOT_SET = new AudioFormat(-1, -1, -1);

    public final int sampleRate;
    public final int channelCount;
    public final int encoding;
    public final int bytesPerFrame;

    public AudioFormat(AudioSource format) {
        this(format.sampleRate, format.channelCount, format.pcmEncoding);
    }

    public AudioFormat(int sampleRate, int channelCount, int encoding) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
        // Encodings that are not linear PCM skip pcmFrameSize, so its default branch is not
        // reached from here; for example, encoding 2 with 2 channels gives 4 bytes per frame.
        this.bytesPerFrame = isLinearPcm(encoding) ? pcmFrameSize(encoding, channelCount) : -1;
    }

    private static boolean isLinearPcm(int encoding) {
        return encoding == 3 || encoding == 2 || encoding == 0x10000000 || encoding == 21
            || encoding == 0x50000000 || encoding == 22 || encoding == 0x60000000 || encoding == 4;
    }

    /** Bytes per frame of linear PCM: bytes per sample times channels. */
    private static int pcmFrameSize(int encoding, int channelCount) {
        // Each case group is a sample width of one to four bytes, multiplied by the channel count.
        switch (encoding) {
            case 3:
                return channelCount;
            case 2:
            case 0x10000000:
                return channelCount * 2;
            case 21:
            case 0x50000000:
                return channelCount * 3;
            case 22:
            case 0x60000000:
            case 4:
                return channelCount * 4;
            default:
                throw new IllegalArgumentException("Not linear PCM: " + encoding);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AudioFormat)) return false;
        AudioFormat other = (AudioFormat) obj;
        return sampleRate == other.sampleRate && channelCount == other.channelCount && encoding == other.encoding;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sampleRate, channelCount, encoding);
    }

    @Override
    public String toString() {
        return "AudioFormat[sampleRate=" + sampleRate + ", channelCount=" + channelCount + ", encoding=" + encoding + ']';
    }
}
