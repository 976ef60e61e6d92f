/*
 * StatusIOException subtype that passes cause, optional message and int code straight to its
 * superclass.
 */
package unnamed;

public final class CodecException extends StatusIOException {
    public CodecException(Exception exc, int i) {
        super(exc, i);
    }

    public CodecException(String str, Exception exc, int i) {
        super(str, exc, i);
    }
}
