// Stand-in for media3 InAppMuxer.Factory (its video-duration setting).
package unnamed;

/**
 * The export muxer's settings: durationUs is the expected video duration written to the output.
 */
public final class MuxerFactory {
    public final Settings settings = new Settings();

    public static final class Settings {
        public long durationUs = -9223372036854775807L;
    }
}
