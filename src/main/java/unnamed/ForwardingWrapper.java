/*
 * Final ProfileCodec subclass with nothing added; it only passes its ParserCompat to super.
 */
package unnamed;

public final class ForwardingWrapper extends ProfileCodec {

    public ForwardingWrapper(ParserCompat parserCompat) {
        super(parserCompat);
    }
}
