/*
 * Pairs a decoder's platform codec name with the MIME type it was found for.
 */
package unnamed;

/**
 * One decoder the platform offers for a MIME type, tried by its codec name.
 */
public final class CodecCandidate {
    public final String codecName;
    public final String mimeType;

    public CodecCandidate(String codecName, String mimeType) {
        this.codecName = codecName;
        this.mimeType = mimeType;
    }
}
