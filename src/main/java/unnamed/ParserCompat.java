package unnamed;

/** The parser a ProfileCodec reads through. */
public interface ParserCompat {
}
