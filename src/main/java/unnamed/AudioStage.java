/*
 * Implementations are driven in order: configure, then queueInput and getOutput in alternation,
 * then queueEndOfStream followed by getOutput until isEnded. flush begins a new stream with the
 * given AudioStreamInfo.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One stage of audio processing: configured with an input format (answering its output format,
 * or NOT_SET when it would not change the audio), then fed input and drained of output until the
 * end of the stream; flush starts a new stream.
 */
public interface AudioStage {
    /** An empty buffer: no output. */
    ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    AudioFormat configure(AudioFormat inputAudioFormat) throws UnhandledFormatException;

    boolean isActive();

    void queueInput(ByteBuffer inputBuffer);

    void queueEndOfStream();

    ByteBuffer getOutput();

    boolean isEnded();

    void flush(AudioStreamInfo streamInfo);

    void reset();

    /** The duration of durationUs of input after this stage (the same unless it drops audio). */
    default long mapTimestamp(long durationUs) {
        return durationUs;
    }
}
