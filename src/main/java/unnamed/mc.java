package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * g holds the pending output, and AudioStage.EMPTY_BUFFER means no output is pending. AudioFormat.NOT_SET marks a format that is not
 * set.
 */
public abstract class mc implements AudioStage {
    public boolean h;
    public ByteBuffer f;
    public ByteBuffer g = this.f = AudioStage.EMPTY_BUFFER;
    public AudioFormat d;
    public AudioFormat e;
    public AudioFormat b;
    public AudioFormat c;

    public mc() {
        AudioFormat notSet = AudioFormat.NOT_SET;
        this.d = notSet;
        this.e = notSet;
        this.b = notSet;
        this.c = notSet;
    }

    // Hook run after h() has reset the pending state.
    public void onFlushed() {
    }

    @Override
    public boolean isEnded() {
        // True only after g() has run and the pending output has been taken through e().
        return this.h && this.g == AudioStage.EMPTY_BUFFER;
    }

    @Override
    public boolean isActive() {
        return this.e != AudioFormat.NOT_SET;
    }

    @Override
    public ByteBuffer getOutput() {
        // Output is handed out once. Later calls return AudioStage.EMPTY_BUFFER until m() prepares more.
        ByteBuffer output = this.g;
        this.g = AudioStage.EMPTY_BUFFER;
        return output;
    }

    @Override
    public final AudioFormat configure(AudioFormat format) throws UnhandledFormatException {
        this.d = format;
        // d() is true only if a() returned something other than AudioFormat.NOT_SET. Otherwise the caller gets
        // AudioFormat.NOT_SET.
        this.e = onConfigure(format);
        if (isActive()) {
            return this.e;
        }
        return AudioFormat.NOT_SET;
    }

    @Override
    public final void queueEndOfStream() {
        this.h = true;
        onQueueEnded();
    }

    @Override
    public final void flush(AudioStreamInfo info) {
        this.g = AudioStage.EMPTY_BUFFER;
        this.h = false;
        // Formats set by f() take effect only here, copied into b and c. Any pending output is
        // dropped.
        this.b = this.d;
        this.c = this.e;
        onFlushed();
    }

    // Hook run after g() has marked the input as ended.
    public void onQueueEnded() {
    }

    // Hook run at the end of reset().
    public void onReset() {
    }

    // Returns a cleared output buffer of at least the given capacity and makes it the pending output.
    public final ByteBuffer replaceOutputBuffer(int size) {
        // The buffer is reused when large enough, otherwise a direct buffer in native byte order
        // is allocated. A buffer already returned by e() can therefore be overwritten by the next
        // m() call.
        if (this.f.capacity() < size) {
            this.f = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } else {
            ((Buffer) this.f).clear();
        }
        this.g = this.f;
        return this.g;
    }

    @Override
    public final void reset() {
        ByteBuffer empty = AudioStage.EMPTY_BUFFER;
        this.g = empty;
        this.h = false;
        // Dropping the buffer makes the next m() allocate a new one.
        this.f = empty;
        AudioFormat notSet = AudioFormat.NOT_SET;
        this.d = notSet;
        this.e = notSet;
        this.b = notSet;
        this.c = notSet;
        onReset();
    }

    public abstract AudioFormat onConfigure(AudioFormat format) throws UnhandledFormatException;
}
