/*
 * Sink for document bytes: each update passes count bytes of buffer, starting at offset.
 */
package unnamed;

/** Receives the bytes of a document being verified, in order. */
public interface VerificationTarget {
    void update(byte[] buffer, int offset, int count);
}
