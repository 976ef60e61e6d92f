/*
 * The checked base of the decoding failures. Each constructor passes its message and cause
 * straight to Exception.
 */
package unnamed;

/**
 * A decoder failed to decode a buffer.
 */
public class DecoderException extends Exception {
    public DecoderException(String message) {
        super(message);
    }

    public DecoderException(Throwable cause) {
        super(cause);
    }

    public DecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
