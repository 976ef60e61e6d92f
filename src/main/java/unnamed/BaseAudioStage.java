/*
 * Base for one audio processing stage. configure records a pending input format and asks
 * onConfigure for the output format, and flush makes both current and drops pending output. The
 * subclass fills buffers from replaceOutputBuffer, and the caller drains them with getOutput.
 * queueEndOfStream marks the input finished, and reset returns every field to its constructor
 * state. Each subclass hook runs after the base has updated its own fields.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * outputBuffer holds the pending output, and AudioStage.EMPTY_BUFFER means no output is pending. AudioFormat.NOT_SET marks a format that is not
 * set.
 */
public abstract class BaseAudioStage implements AudioStage {
    public boolean inputEnded;
    /**
     * The reusable backing buffer. It is kept between calls so replaceOutputBuffer can hand it out
     * again, and only reset() drops it.
     */
    public ByteBuffer buffer;
    /**
     * Both fields start as the shared EMPTY_BUFFER, so a fresh stage reports no pending output.
     */
    public ByteBuffer outputBuffer = this.buffer = AudioStage.EMPTY_BUFFER;
    /**
     * The pending pair is set by configure(); it becomes inputAudioFormat and outputAudioFormat
     * only at the next flush().
     */
    public AudioFormat pendingInputAudioFormat;
    public AudioFormat pendingOutputAudioFormat;
    public AudioFormat inputAudioFormat;
    public AudioFormat outputAudioFormat;

    public BaseAudioStage() {
        AudioFormat notSet = AudioFormat.NOT_SET;
        this.pendingInputAudioFormat = notSet;
        this.pendingOutputAudioFormat = notSet;
        this.inputAudioFormat = notSet;
        this.outputAudioFormat = notSet;
    }

    // Hook run after flush() has reset the pending state.
    public void onFlushed() {
    }

    @Override
    public boolean isEnded() {
        // True only after queueEndOfStream() has run and the pending output has been taken through getOutput().
        return this.inputEnded && this.outputBuffer == AudioStage.EMPTY_BUFFER;
    }

    @Override
    public boolean isActive() {
        // Reads the pending output format, so a stage turns active as soon as configure()
        // succeeds, before flush() applies it.
        return this.pendingOutputAudioFormat != AudioFormat.NOT_SET;
    }

    @Override
    public ByteBuffer getOutput() {
        // Output is handed out once. Later calls return AudioStage.EMPTY_BUFFER until replaceOutputBuffer() prepares more.
        ByteBuffer output = this.outputBuffer;
        this.outputBuffer = AudioStage.EMPTY_BUFFER;
        return output;
    }

    @Override
    public final AudioFormat configure(AudioFormat format) throws UnhandledFormatException {
        // This assignment runs before onConfigure. If onConfigure throws UnhandledFormatException,
        // the pending input format is already replaced while the pending output format keeps its
        // previous value.
        this.pendingInputAudioFormat = format;
        // isActive() is true only if onConfigure() returned something other than AudioFormat.NOT_SET. Otherwise the caller gets
        // AudioFormat.NOT_SET.
        this.pendingOutputAudioFormat = onConfigure(format);
        if (isActive()) {
            return this.pendingOutputAudioFormat;
        }
        return AudioFormat.NOT_SET;
    }

    @Override
    public final void queueEndOfStream() {
        // inputEnded is set before the hook, so onQueueEnded already sees the input as finished.
        this.inputEnded = true;
        onQueueEnded();
    }

    @Override
    public final void flush(AudioStreamInfo info) {
        this.outputBuffer = AudioStage.EMPTY_BUFFER;
        this.inputEnded = false;
        // Formats set by configure() take effect only here, copied into inputAudioFormat and outputAudioFormat. Any pending output is
        // dropped.
        this.inputAudioFormat = this.pendingInputAudioFormat;
        this.outputAudioFormat = this.pendingOutputAudioFormat;
        onFlushed();
    }

    // Hook run after queueEndOfStream() has marked the input as ended.
    public void onQueueEnded() {
    }

    // Hook run at the end of reset().
    public void onReset() {
    }

    // Returns a cleared output buffer of at least the given capacity and makes it the pending output.
    public final ByteBuffer replaceOutputBuffer(int size) {
        // The buffer is reused when large enough, otherwise a direct buffer in native byte order
        // is allocated. A buffer already returned by getOutput() can therefore be overwritten by the next
        // replaceOutputBuffer() call.
        if (this.buffer.capacity() < size) {
            this.buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } else {
            ((Buffer) this.buffer).clear();
        }
        this.outputBuffer = this.buffer;
        return this.outputBuffer;
    }

    @Override
    public final void reset() {
        ByteBuffer empty = AudioStage.EMPTY_BUFFER;
        this.outputBuffer = empty;
        this.inputEnded = false;
        // Dropping the buffer makes the next replaceOutputBuffer() allocate a new one.
        this.buffer = empty;
        AudioFormat notSet = AudioFormat.NOT_SET;
        this.pendingInputAudioFormat = notSet;
        this.pendingOutputAudioFormat = notSet;
        this.inputAudioFormat = notSet;
        this.outputAudioFormat = notSet;
        onReset();
    }

    /**
     * Returns the output format this stage produces for the given input, or AudioFormat.NOT_SET to
     * leave the stage inactive. It may reject the input by throwing UnhandledFormatException.
     */
    public abstract AudioFormat onConfigure(AudioFormat format) throws UnhandledFormatException;
}
