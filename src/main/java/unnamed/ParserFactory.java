/*
 * A caller checks supportsFormat before asking createParser for a parser.
 */
package unnamed;

/** Makes subtitle parsers for the track formats it supports. */
public interface ParserFactory {
    boolean supportsFormat(AudioSource format);

    SubtitleParser createParser(AudioSource format);
}
