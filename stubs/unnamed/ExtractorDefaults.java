// Stand-in for media3's SubtitleParser.Factory.UNSUPPORTED (extractor defaults of the engine, which no registry serves).
package unnamed;

public final class ExtractorDefaults {
    /** The factory that parses no subtitle format. */
    public static final ExtractorDefaults DEFAULT = new ExtractorDefaults();

    public boolean supportsFormat(AudioSource format) {
        return false;
    }
}
