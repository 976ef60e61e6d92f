/*
 * Wraps the cause of a failed codec list query under one fixed message.
 */
package unnamed;

/**
 * The platform's codec list could not be read while looking for decoders.
 */
public final class DecoderQueryException extends Exception {
    public DecoderQueryException(Throwable cause) {
        super("Failed to query underlying media codecs", cause);
    }
}
