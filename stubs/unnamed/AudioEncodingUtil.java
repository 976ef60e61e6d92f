// Stand-in for media3's DefaultAudioSink (the audio sink core, which no registry serves): holds its configuration and the frame counts of encoded audio.
package unnamed;

import java.nio.ByteBuffer;

public final class AudioEncodingUtil {
    /** The sink's current output configuration (null before configure). */
    public Object config;
    /** The pipeline currently feeding the sink. */
    public Object active;
    /** The texture output the session renders to, if any. */
    public TextureOwner texture;

    /**
     * The number of PCM frames one encoded access unit of this encoding decodes to, read from the
     * unit's header where it varies.
     */
    public static int getFramesPerEncodedSample(int encoding, ByteBuffer buffer) {
        switch (encoding) {
            case 9: // MP3
                int header = buffer.getInt(buffer.position());
                int version = (header >>> 19) & 3;
                int layer = (header >>> 17) & 3;
                if (layer == 3) {
                    return 384;
                }
                return layer == 1 && version != 3 ? 576 : 1152;
            case 10: // AAC LC
                return 1024;
            case 11: // AAC HE v1
            case 12: // AAC HE v2
                return 2048;
            case 16: // AAC ELD
                return 512;
            case 17: // AC-4
                return 2048;
            case 5: // AC-3
                return 1536;
            case 6: // E-AC-3
            case 18: // E-AC-3 JOC
                // fscod 3 means six blocks; otherwise numblkscod gives 1, 2, 3 or 6 blocks of 256.
                int fscod = (buffer.get(buffer.position() + 4) & 0xC0) >> 6;
                int blocks = fscod == 3 ? 6 : new int[] {1, 2, 3, 6}[(buffer.get(buffer.position() + 4) & 0x30) >> 4];
                return blocks * 256;
            case 7: // DTS
            case 8: // DTS-HD
                // NBLKS + 1 blocks of 32 samples.
                int nblks = ((buffer.get(buffer.position() + 4) & 0x01) << 6) | ((buffer.get(buffer.position() + 5) & 0xFC) >> 2);
                return (nblks + 1) * 32;
            case 14: // TrueHD
                // Fixed at 40 samples times 16, where media3 reads the count from the TrueHD
                // syncframe header and gives 0 when it finds no syncframe.
                return 40 * 16;
            default:
                throw new IllegalStateException("Unexpected audio encoding: " + encoding);
        }
    }
}
