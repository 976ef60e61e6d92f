/*
 * Contract for reading an input with two cursors: the read calls and skipFully move the read
 * position, while the peek calls move only the peek position.
 */
package unnamed;

import java.io.IOException;

/**
 * The input an extractor reads from: reads move the read position; peeks read ahead of it
 * without moving it, from a peek position that resetPeekPosition puts back at the read position.
 */
public interface ExtractorInput {
    /** Reads up to length bytes; returns the number read, or -1 at the end of the input. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /** Reads exactly length bytes; returns false if the input ended first and allowEndOfInput. */
    boolean tryReadFully(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws IOException;

    /**
     * The form without allowEndOfInput, for callers that need all length bytes.
     */
    void readFully(byte[] buffer, int offset, int length) throws IOException;

    void skipFully(int length) throws IOException;

    /** Peeks exactly length bytes; returns false if the input ended first and allowEndOfInput. */
    boolean peekFully(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws IOException;

    void peekFully(byte[] buffer, int offset, int length) throws IOException;

    /**
     * Moves the peek position without copying any bytes; the boolean form follows the same
     * end-of-input rule as peekFully.
     */
    boolean advancePeekPosition(int length, boolean allowEndOfInput) throws IOException;

    void advancePeekPosition(int length) throws IOException;

    void resetPeekPosition();

    long getPeekPosition();

    long getPosition();

    /** The length of the input in bytes, or -1 when unknown. */
    long getLength();
}
