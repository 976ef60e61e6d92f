package unnamed;

import android.util.SparseArray;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class MixingAudioProcessor extends mc {
    public final SparseArray<MixingMatrix> matrices = new SparseArray<>();

    /**
     * Rejects unsupported formats and channel counts with no registered matrix. An identity matrix
     * returns h8.e instead of a new output format.
     */
    @Override
    public final h8 a(h8 inputFormat) throws AudioProcessingException {
        if (!GainmapUtils.isSupportedFormat(inputFormat)) {
            throw new AudioProcessingException(inputFormat);
        }
        int i = inputFormat.b;
        MixingMatrix matrix = this.matrices.get(i);
        if (matrix == null) {
            throw new AudioProcessingException(HashUtils.concat(i, "No mixing matrix set for input channel count=", ". Please call putChannelMixingMatrix() with the appropriate matrix."), inputFormat);
        }
        return matrix.identity ? h8.e : new h8(inputFormat.a, matrix.outputChannelCount, inputFormat.c);
    }

    @Override
    public final void i(ByteBuffer inputBuffer) {
        int i = this.b.b;
        MixingMatrix matrix = this.matrices.get(i);
        // frameCount is the remaining bytes divided by this.b.d. The output buffer holds this.c.d
        // bytes per frame.
        int frameCount = inputBuffer.remaining() / this.b.d;
        ByteBuffer outputBuffer = m(this.c.d * frameCount);
        GainmapUtils.applyColorMatrix(inputBuffer, this.b, outputBuffer, this.c, matrix, frameCount, false);
        ((Buffer) outputBuffer).flip();
    }
}
