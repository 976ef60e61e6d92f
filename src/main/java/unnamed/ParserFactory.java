package unnamed;

/** Makes subtitle parsers for the track formats it supports. */
public interface ParserFactory {
    boolean supportsFormat(TrackFormat format);

    SubtitleParser createParser(TrackFormat format);
}
