/*
 * Works in one of two roles, chosen by the constructor: it wraps an ExtractorInput with output
 * null, or a TaskProvider with input null. Only the chosen role's methods may be called, and the
 * others throw NullPointerException. Byte reads, skips and peeks pass through unchanged, while
 * position and length queries subtract startOffset. attach wraps the seek map so that every seek
 * point's byte position gets startOffset added back.
 */
package unnamed;

import java.io.IOException;

/**
 * Shifts positions by a start offset, so an extractor can read a stream embedded at that offset
 * as if it began at 0: as an input it reports positions less the offset; as an output it adds the
 * offset to the byte positions of the seek map it is given.
 */
public final class StartOffsetAdapter implements ExtractorInput, TaskProvider {
    public final ExtractorInput input;
    public final TaskProvider output;
    public final long startOffset;

    public StartOffsetAdapter(ExtractorInput input, long startOffset) {
        // The input must already be at or past the offset, so getPosition starts at zero or above;
        // for example, an input at 1000 with offset 1000 reports 0.
        if (input.getPosition() < startOffset) {
            throw new IllegalArgumentException("input is before the start offset");
        }
        this.input = input;
        this.output = null;
        this.startOffset = startOffset;
    }

    public StartOffsetAdapter(long startOffset, TaskProvider output) {
        this.input = null;
        this.output = output;
        this.startOffset = startOffset;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return input.read(buffer, offset, length);
    }

    @Override
    public boolean tryReadFully(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws IOException {
        return input.tryReadFully(buffer, offset, length, allowEndOfInput);
    }

    @Override
    public void readFully(byte[] buffer, int offset, int length) throws IOException {
        input.readFully(buffer, offset, length);
    }

    @Override
    public void skipFully(int length) throws IOException {
        input.skipFully(length);
    }

    @Override
    public boolean peekFully(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws IOException {
        return input.peekFully(buffer, offset, length, allowEndOfInput);
    }

    @Override
    public void peekFully(byte[] buffer, int offset, int length) throws IOException {
        input.peekFully(buffer, offset, length);
    }

    @Override
    public boolean advancePeekPosition(int length, boolean allowEndOfInput) throws IOException {
        return input.advancePeekPosition(length, allowEndOfInput);
    }

    @Override
    public void advancePeekPosition(int length) throws IOException {
        input.advancePeekPosition(length);
    }

    @Override
    public void resetPeekPosition() {
        input.resetPeekPosition();
    }

    @Override
    public long getPeekPosition() {
        // Peek and read positions shift by the same amount, so the distance between them is
        // unchanged.
        return input.getPeekPosition() - startOffset;
    }

    @Override
    public long getPosition() {
        return input.getPosition() - startOffset;
    }

    @Override
    public long getLength() {
        // -1 marks an unknown length and passes through unshifted; a known length of 5000 with
        // offset 1000 reports 4000.
        long length = input.getLength();
        return length == -1 ? -1 : length - startOffset;
    }

    @Override
    public void start() {
        output.start();
    }

    @Override
    public TrackOutput obtainTask(int id, int type) {
        return output.obtainTask(id, type);
    }

    @Override
    public void attach(RandomAccessSource seekMap) {
        output.attach(new ForwardingSeekMap(seekMap) {
            @Override
            public SeekPoints openAt(long timeUs) {
                // Times stay as the wrapped map gives them and only byte positions move, so a
                // point at 24 becomes 1024 for offset 1000 and matches the unshifted input.
                SeekPoints points = seekMap.openAt(timeUs);
                return new SeekPoints(
                    new PlaybackPosition(points.first.timeUs, points.first.position + startOffset),
                    new PlaybackPosition(points.second.timeUs, points.second.position + startOffset));
            }
        });
    }
}
