/*
 * Pairs an encoder's platform codec name with the MIME type it was found for.
 */
package unnamed;

/**
 * One encoder the platform offers for a MIME type, tried by its codec name.
 */
public final class CodecOption {
    public final String codecName;
    public final String mimeType;

    public CodecOption(String codecName, String mimeType) {
        this.codecName = codecName;
        this.mimeType = mimeType;
    }
}
