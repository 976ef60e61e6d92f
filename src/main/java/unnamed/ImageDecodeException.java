/*
 * A DecoderException subtype for image decode failures, built with a cause and optionally a
 * message.
 */
package unnamed;

/**
 * An image decoder could not turn the encoded data into a bitmap.
 */
public final class ImageDecodeException extends DecoderException {
    public ImageDecodeException(Throwable cause) {
        super(cause);
    }

    public ImageDecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
