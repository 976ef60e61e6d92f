package unnamed;

/** A parser of one subtitle format, made by a ParserFactory. No parser is offered by the app. */
public interface SubtitleParser {
}
