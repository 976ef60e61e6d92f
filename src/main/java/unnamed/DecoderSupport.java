/*
 * A static helper with no state that holds the one allocator setting, so every caller configures
 * its decoders the same way.
 */
package unnamed;

import android.graphics.ImageDecoder;

/**
 * Decoder settings shared by the image header callbacks.
 */
public final class DecoderSupport {
    private DecoderSupport() {}

    /** Decodes into a software bitmap, whose pixels can be read back on the CPU. */
    public static void configure(ImageDecoder decoder) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
