// Stand-in for media3's SimpleDecoder (the codec renderers' threaded decoder base), which no registry serves: it decodes each queued input at once on the caller's thread.
package unnamed;

import java.util.ArrayDeque;

public abstract class BaseDecoder implements Decoder {
    private final ArrayDeque<DecoderInputBuffer> availableInputBuffers = new ArrayDeque<>();
    private final ArrayDeque<ReusableBuffer> availableOutputBuffers = new ArrayDeque<>();
    private final ArrayDeque<ReusableBuffer> queuedOutputBuffers = new ArrayDeque<>();
    private DecoderException exception;
    private boolean resetPending;
    public long outputStartTimeUs = -9223372036854775807L;

    protected BaseDecoder(DecoderInputBuffer[] inputBuffers, ReusableBuffer[] outputBuffers) {
        for (int i = 0; i < inputBuffers.length; i++) {
            availableInputBuffers.add(createInputBuffer());
        }
        for (int i = 0; i < outputBuffers.length; i++) {
            availableOutputBuffers.add(createOutputBuffer());
        }
    }

    public abstract DecoderInputBuffer createInputBuffer();

    public abstract ReusableBuffer createOutputBuffer();

    public abstract DecoderException createUnexpectedDecodeException(Throwable error);

    /** Decodes input into output; returns the failure, or null on success. */
    public abstract DecoderException decode(DecoderInputBuffer input, ReusableBuffer output, boolean reset);

    @Override
    public synchronized DecoderInputBuffer dequeueInputBuffer() throws DecoderException {
        throwIfFailed();
        // Hands out any free input, without media3's check that only one input is dequeued at a
        // time.
        return availableInputBuffers.poll();
    }

    @Override
    public synchronized void queueInputBuffer(DecoderInputBuffer input) throws DecoderException {
        throwIfFailed();
        ReusableBuffer output = availableOutputBuffers.poll();
        // With no free output buffer the input is cleared and dropped, while media3's
        // SimpleDecoder keeps queued inputs until an output buffer frees up.
        if (output == null) {
            input.clear();
            availableInputBuffers.add(input);
            return;
        }
        if (input.isEndOfStream()) {
            output.addFlag(4);
        } else {
            DecoderException error;
            try {
                error = decode(input, output, resetPending);
            } catch (RuntimeException | OutOfMemoryError e) {
                error = createUnexpectedDecodeException(e);
            }
            resetPending = false;
            // The output is still queued after a failure, whereas media3 records the error and
            // queues no output for that input.
            if (error != null) {
                exception = error;
            }
        }
        input.clear();
        availableInputBuffers.add(input);
        queuedOutputBuffers.add(output);
    }

    @Override
    public synchronized ReusableBuffer dequeueOutputBuffer() throws DecoderException {
        throwIfFailed();
        return queuedOutputBuffers.poll();
    }

    public synchronized void releaseOutputBuffer(ReusableBuffer output) {
        output.clear();
        availableOutputBuffers.add(output);
    }

    @Override
    public synchronized void setOutputStartTimeUs(long outputStartTimeUs) {
        this.outputStartTimeUs = outputStartTimeUs;
    }

    @Override
    public synchronized void flush() {
        resetPending = true;
        while (!queuedOutputBuffers.isEmpty()) {
            releaseOutputBuffer(queuedOutputBuffers.poll());
        }
        exception = null;
    }

    @Override
    public synchronized void release() {
        availableInputBuffers.clear();
        availableOutputBuffers.clear();
        queuedOutputBuffers.clear();
    }

    private void throwIfFailed() throws DecoderException {
        if (exception != null) {
            throw exception;
        }
    }
}
