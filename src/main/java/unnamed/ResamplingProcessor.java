/*
 * Trims audio around a stream in four steps. onConfigure arms a reconfiguration, and the next
 * flush sizes the skip from inputChannels frames and the hold-back buffer from outputChannels
 * frames. queueInput first consumes the skip, then emits everything except the newest
 * buffer2.length bytes, which wait in buffer2. On queue end the held bytes are discarded if no
 * flush happened since configure; otherwise getOutput emits them once the base stage has ended.
 * bytesProduced counts frames dropped by either path.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Drops a number of frames from the start of the stream and holds back a number of frames
 * at its end, which are dropped when the stream ends.
 */
public final class ResamplingProcessor extends BaseAudioStage {

    public int inputChannels;
    public int outputChannels;
    public boolean active;
    public long bytesProduced;
    public byte[] buffer2;
    public int pendingBytes;
    public int remainingSkipBytes;

    @Override
    public AudioFormat onConfigure(AudioFormat inputAudioFormat)
            throws UnhandledFormatException {
        if (!AudioConstants.isSupportedEncoding(inputAudioFormat.encoding)) {
            throw new UnhandledFormatException(inputAudioFormat);
        }
        active = true;
        // With both counts zero there is nothing to trim, so NOT_SET is returned.
        return inputChannels == 0 && outputChannels == 0
                ? AudioFormat.NOT_SET : inputAudioFormat;
    }

    @Override
    public void onFlushed() {
        if (active) {
            active = false;
            buffer2 = new byte[outputChannels * inputAudioFormat.bytesPerFrame];
            remainingSkipBytes = inputChannels * inputAudioFormat.bytesPerFrame;
        }
        pendingBytes = 0;
    }

    @Override
    public void onReset() {
        buffer2 = AudioConstants.EMPTY_BYTE_ARRAY;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        int position = inputBuffer.position();
        int end      = inputBuffer.limit();
        int len      = end - position;
        if (len == 0) return;
        int bytesSkipped = Math.min(len, remainingSkipBytes);
        bytesProduced    += bytesSkipped / inputAudioFormat.bytesPerFrame;
        remainingSkipBytes -= bytesSkipped;
        inputBuffer.position(position + bytesSkipped);
        // While the skip is unfinished, all of the input went to the skip, so no output is
        // produced.
        if (remainingSkipBytes > 0) return;
        int remaining       = len - bytesSkipped;
        // Only bytes beyond what buffer2 must hold back are emitted. For example, with an 8-byte
        // buffer2 already full and 20 new bytes, newBytes is 20: 8 come from buffer2 and 12 from
        // the input, and the last 8 input bytes refill buffer2.
        int newBytes        = pendingBytes + remaining - buffer2.length;
        ByteBuffer outputBuffer = replaceOutputBuffer(newBytes);
        int fromBuffer2     = AudioConstants.clamp(newBytes, 0, pendingBytes);
        outputBuffer.put(buffer2, 0, fromBuffer2);
        int fromInput       = AudioConstants.clamp(newBytes - fromBuffer2, 0, remaining);
        // The limit is narrowed so put copies only fromInput bytes, then restored so the rest can
        // be read into buffer2.
        inputBuffer.limit(inputBuffer.position() + fromInput);
        outputBuffer.put(inputBuffer);
        inputBuffer.limit(end);
        remaining -= fromInput;
        pendingBytes -= fromBuffer2;
        // Moves the unsent part of buffer2 to its front before the new tail is appended.
        System.arraycopy(buffer2, fromBuffer2, buffer2, 0, pendingBytes);
        inputBuffer.get(buffer2, pendingBytes, remaining);
        pendingBytes += remaining;
        outputBuffer.flip();
    }

    @Override
    public void onQueueEnded() {
        if (active) {
            if (pendingBytes > 0) {
                bytesProduced += pendingBytes / inputAudioFormat.bytesPerFrame;
            }
            pendingBytes = 0;
        }
    }

    @Override
    public ByteBuffer getOutput() {
        if (super.isEnded() && pendingBytes > 0) {
            replaceOutputBuffer(pendingBytes).put(buffer2, 0, pendingBytes).flip();
            pendingBytes = 0;
        }
        return super.getOutput();
    }

    @Override
    public boolean isEnded() {
        return super.isEnded() && pendingBytes == 0;
    }

    @Override
    public long mapTimestamp(long durationUsAfterSkipping) {
        // Subtracts the duration of all trimmed frames at the input sample rate and never goes
        // below zero.
        return Math.max(0,
                durationUsAfterSkipping - AudioConstants.framesToDurationUs(
                        outputChannels + inputChannels, inputAudioFormat.sampleRate));
    }
}
