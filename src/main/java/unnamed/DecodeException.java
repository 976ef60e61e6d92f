/*
 * A checked failure of one decode. It extends DecoderException, so callers that catch the broader
 * type also receive it.
 */
package unnamed;

/**
 * Decoding failed: an image frame that could not be produced, or bytes that are not valid UTF-8.
 * The cause says why.
 */
public class DecodeException extends DecoderException {
    public DecodeException(String message) {
        super(message);
    }

    public DecodeException(Throwable cause) {
        super(cause);
    }

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
