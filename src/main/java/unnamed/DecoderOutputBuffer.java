package unnamed;

/**
 * A bitmap output buffer owned by no pool: release only clears it.
 */
public final class DecoderOutputBuffer extends BitmapBuffer {
}
