package unnamed;

import android.util.SparseArray;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class MixingAudioProcessor extends BaseAudioStage {
    public final SparseArray<MixingMatrix> matrices = new SparseArray<>();

    /**
     * Rejects unsupported formats and channel counts with no registered matrix. An identity matrix
     * returns AudioFormat.NOT_SET instead of a new output format.
     */
    @Override
    public final AudioFormat onConfigure(AudioFormat inputFormat) throws UnhandledFormatException {
        if (!GainmapUtils.isSupportedFormat(inputFormat)) {
            throw new UnhandledFormatException(inputFormat);
        }
        int i = inputFormat.channelCount;
        MixingMatrix matrix = this.matrices.get(i);
        if (matrix == null) {
            throw new UnhandledFormatException(HashUtils.concat(i, "No mixing matrix set for input channel count=", ". Please call putChannelMixingMatrix() with the appropriate matrix."), inputFormat);
        }
        return matrix.identity ? AudioFormat.NOT_SET : new AudioFormat(inputFormat.sampleRate, matrix.outputChannelCount, inputFormat.encoding);
    }

    @Override
    public final void queueInput(ByteBuffer inputBuffer) {
        int i = this.inputAudioFormat.channelCount;
        MixingMatrix matrix = this.matrices.get(i);
        // frameCount is the remaining bytes divided by this.inputAudioFormat.bytesPerFrame. The output buffer holds this.outputAudioFormat.bytesPerFrame
        // bytes per frame.
        int frameCount = inputBuffer.remaining() / this.inputAudioFormat.bytesPerFrame;
        ByteBuffer outputBuffer = replaceOutputBuffer(this.outputAudioFormat.bytesPerFrame * frameCount);
        GainmapUtils.applyColorMatrix(inputBuffer, this.inputAudioFormat, outputBuffer, this.outputAudioFormat, matrix, frameCount, false);
        ((Buffer) outputBuffer).flip();
    }
}
