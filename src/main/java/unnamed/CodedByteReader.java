/*
 * Tracks a read position inside a byte slice, together with a nested limit for length-delimited
 * fields. setLimit narrows reads for an embedded message and returns the outer limit, which the
 * caller later passes back to restoreLimit. remaining reports the bytes left under whichever is
 * tighter, the limit or the end of the slice.
 */
package unnamed;

/**
 * Reads protocol-buffer encoded bytes from a slice of an array. setLimit narrows how far reads may
 * go: a limit past the end of the data is refused.
 */
public final class CodedByteReader {
    public final byte[] buffer;
    public final int start;
    public int bufferEnd;
    public int pos;
    /** Absolute end that reads may not pass; Integer.MAX_VALUE for none. */
    public int currentLimit = Integer.MAX_VALUE;
    public final boolean immutable;

    public CodedByteReader(byte[] buffer, int offset, int length, boolean immutable) {
        this.buffer = buffer;
        this.start = offset;
        this.pos = offset;
        this.bufferEnd = offset + length;
        this.immutable = immutable;
    }

    /** Limits reads to byteLimit more bytes from here; returns the limit that held before. */
    public int setLimit(int byteLimit) throws ParseException {
        if (byteLimit < 0) {
            throw new ParseException("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
        }
        // The limit is kept relative to start; for example, start 10, pos 14 and byteLimit 6 give
        // a limit of 10.
        int newLimit = (pos - start) + byteLimit;
        int oldLimit = currentLimit;
        // A new limit may only shrink the current one and must stay within the data, so a declared
        // length longer than what is left fails.
        if (newLimit > oldLimit || newLimit > bufferEnd - start) {
            throw new ParseException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
        }
        currentLimit = newLimit;
        return oldLimit;
    }

    /** Restores a limit that setLimit returned. */
    public void restoreLimit(int oldLimit) {
        currentLimit = oldLimit;
    }

    /** Bytes left before the limit or the end of the data. */
    public int remaining() {
        // Turns the relative limit back into an absolute index before comparing it with bufferEnd.
        int end = currentLimit == Integer.MAX_VALUE ? bufferEnd : start + currentLimit;
        return Math.min(end, bufferEnd) - pos;
    }
}
