/*
 * Decodes one compressed image held in an input buffer into a bitmap in an output buffer, using
 * the one-input, one-output buffer pair that BaseDecoder manages. decode checks the input's
 * backing array, works out a size limit, calls LogHelper.decodeSampled and copies the input
 * timestamp onto the output. Decode failures come back as an ImageDecodeException return value
 * instead of being thrown, and a null return means success.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class BitmapImageDecoder extends BaseDecoder implements Decoder {
    public final Context context;
    public final int maxDimension;

    public BitmapImageDecoder(Context context, int maxDimension) {
        // One input slot and one output slot, so only a single image is in flight at a time.
        super(new DecoderInputBuffer[1], new BitmapBuffer[1]);
        this.context = context;
        this.maxDimension = maxDimension;
    }

    @Override // unnamed.BaseDecoder
    public final DecoderInputBuffer createInputBuffer() {
        return new DecoderInputBuffer(1);
    }

    @Override // unnamed.BaseDecoder
    public final ReusableBuffer createOutputBuffer() {
        return new BitmapOutputBuffer(this);
    }

    @Override // unnamed.BaseDecoder
    public final DecoderException createUnexpectedDecodeException(Throwable error) {
        return new ImageDecodeException("Unexpected decode error", error);
    }

    @Override // unnamed.BaseDecoder
    public final DecoderException decode(DecoderInputBuffer decoderInputBuffer, ReusableBuffer outputBuffer, boolean reset) {
        BitmapBuffer bitmapBuffer = (BitmapBuffer) outputBuffer;
        ByteBuffer byteBuffer = decoderInputBuffer.data;
        byteBuffer.getClass();
        // The backing array itself is passed on, with remaining() as its length, so the buffer
        // must be array-backed and its data must start at array offset zero.
        Checks.checkStateBool(byteBuffer.hasArray());
        Checks.checkTrue(byteBuffer.arrayOffset() == 0);
        try {
            int maxSize = this.maxDimension;
            // A maxDimension of -1 means the limit is derived here. For example, a 1080x1920
            // display with no scale gives max(1080, 1920) * 2 - 1 = 3839, and a widthScale of 2
            // turns the width into 2160, giving 2160 * 2 - 1 = 4319.
            if (maxSize == -1) {
                Context context = this.context;
                if (context != null) {
                    Point displaySize = AudioConstants.getDisplaySize(context);
                    int width = displaySize.x;
                    int height = displaySize.y;
                    AudioSource audioSource = decoderInputBuffer.format;
                    if (audioSource != null) {
                        int widthScale = audioSource.widthScale;
                        // A scale of -1 means it is not set, and that side is left unscaled.
                        if (widthScale != -1) {
                            width *= widthScale;
                        }
                        int heightScale = audioSource.heightScale;
                        if (heightScale != -1) {
                            height *= heightScale;
                        }
                    }
                    maxSize = (Math.max(width, height) * 2) - 1;
                } else {
                    // Without a context there is no display to measure, so a fixed 4096 limit is
                    // used.
                    maxSize = 4096;
                }
            }
            bitmapBuffer.bitmap = LogHelper.decodeSampled(byteBuffer.array(), byteBuffer.remaining(), null, maxSize);
        } catch (ParserException e) {
            return new ImageDecodeException("Could not decode image data with BitmapFactory.", e);
        } catch (IOException e2) {
            return new ImageDecodeException(e2);
        }
        // The decoded bitmap takes the input's timestamp, so each output lines up with the sample
        // it came from.
        bitmapBuffer.timeUs = decoderInputBuffer.timeUs;
        return null;
    }
}
