/*
 * Declares an index-based audio output contract: callers queue input buffers (plain, secure or
 * timed), fill and release output buffers by index, set volume, attributes, stream and playback
 * state, and query position, timestamp, buffer count and end of stream.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface AudioSink {
    void flush();

    Object getInputBuffer();

    void setAudioAttributes(int i, int i2);

    void setVolume(int i);

    Object getOutputBuffer();

    void queueInputBuffer(int i, ByteBuffer byteBuffer);

    void releaseOutputBuffer(int i);

    boolean isEnded();

    int writeBufferAt(int i, int position, int i2);

    void writeOutputBuffer(int i, ByteBuffer byteBuffer);

    void queueSecureBuffer(int i, int i2, int i3, int i4, int i5);

    void setStreamIndex(int i, int i2);

    void queueTimedBuffer(int i, long j, long j2);

    int getPosition(int i, int position);

    int getBufferCount();

    Object getTimestamp();

    void setPlaybackState(int i);

    void resetSink();
}
