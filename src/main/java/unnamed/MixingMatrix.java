/*
 * Immutable mixing matrix: the constructor checks the array size, keeps its own copy, and records
 * in one pass whether the matrix is all zero and whether it is the identity.
 */
package unnamed;

/**
 * A matrix mixing input channels into output channels: coefficients[input * outputChannels +
 * output] scales input channel input into output channel output. identity is true for a square
 * matrix with 1 on the diagonal and 0 elsewhere (mixing changes nothing).
 */
public final class MixingMatrix {
    public final int inputChannels;
    public final int outputChannels;
    public final int outputChannelCount;
    public final float[] coefficients;
    public final boolean identity;
    public final boolean zero;

    public MixingMatrix(int inputChannels, int outputChannels, float[] coefficients) {
        if (coefficients.length != inputChannels * outputChannels) {
            throw new IllegalArgumentException("Coefficient array length is invalid.");
        }
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.outputChannelCount = outputChannels;
        // Cloned so later writes to the caller's array cannot change the matrix or its flags.
        this.coefficients = coefficients.clone();
        boolean isZero = true;
        boolean isIdentity = inputChannels == outputChannels;
        for (int i = 0; i < inputChannels; i++) {
            for (int o = 0; o < outputChannels; o++) {
                float coefficient = this.coefficients[i * outputChannels + o];
                if (coefficient != 0f) {
                    isZero = false;
                }
                // With float !=, -0f counts as 0 here, while NaN fails both tests and clears both
                // flags.
                if (coefficient != (i == o ? 1f : 0f)) {
                    isIdentity = false;
                }
            }
        }
        this.zero = isZero;
        this.identity = isIdentity;
    }

    /** A matrix that keeps each channel as it is. */
    public static MixingMatrix identity(int channelCount) {
        // For 2 channels this gives {1, 0, 0, 1}.
        float[] coefficients = new float[channelCount * channelCount];
        for (int i = 0; i < channelCount; i++) {
            coefficients[i * channelCount + i] = 1f;
        }
        return new MixingMatrix(channelCount, channelCount, coefficients);
    }

    public float getMixingCoefficient(int inputChannel, int outputChannel) {
        // Row-major by input: in a 2-input, 3-output matrix, input 1 to output 0 is index 1 * 3 +
        // 0 = 3.
        return coefficients[inputChannel * outputChannels + outputChannel];
    }
}
