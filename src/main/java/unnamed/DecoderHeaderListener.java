/*
 * The callback runs after the header is parsed and before the pixels are decoded, which is when
 * the allocator can still be chosen. It applies the same setting as DecoderSupport.configure.
 */
package unnamed;

import android.graphics.ImageDecoder;

/**
 * Set on an ImageDecoder by an image decoder holder: once the header is read, decoding goes to a
 * software bitmap, so the pixels can be read and copied afterwards.
 */
public final class DecoderHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    public final TypedHolder owner;

    public DecoderHeaderListener(TypedHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
