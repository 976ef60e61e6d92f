/*
 * Helpers used while converting a source. describe logs a format summary and returns it. validate
 * and convertToYuv call reject on unusable input, and reject throws an AssetException with code
 * unsupported_feature. convertToYuv checks the image and crop against the requested size, then
 * copies the luma plane and the two chroma planes through copyPlane into one output array. Every
 * Log call is wrapped, so a logging failure never hides the result or the exception.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Checks of the formats a source conversion meets, and the copy of decoded images into YUV 4:2:0
 * frame buffers.
 */
public final class MediaFormatSupport {
    private static final String TAG = "VideoNormalizer";
    public static final MediaFormatSupport INSTANCE = new MediaFormatSupport();

    private MediaFormatSupport() {
    }

    /** Logs and returns a one-line description of a format met in the given role. */
    public final String describe(MediaFormat format, DecoderRole role) {
        // Missing keys print as null rather than throwing, because intOrNull and stringOrNull
        // check containsKey first.
        String description = "role=" + role.name().toLowerCase() + " mime=" + stringOrNull(format, MediaFormat.KEY_MIME)
                + " width=" + intOrNull(format, MediaFormat.KEY_WIDTH) + " height=" + intOrNull(format, MediaFormat.KEY_HEIGHT)
                + " colorFormat=" + intOrNull(format, MediaFormat.KEY_COLOR_FORMAT)
                + " colorTransfer=" + intOrNull(format, MediaFormat.KEY_COLOR_TRANSFER);
        // Any Throwable from Log is swallowed, so logging never changes what the method returns.
        try {
            Log.i(TAG, "format " + description);
        } catch (Throwable ignored) {
        }
        return description;
    }

    /** A format must give a positive size and must not be HDR (PQ or HLG transfer). */
    public static void validate(MediaFormat format) {
        Integer width = intOrNull(format, MediaFormat.KEY_WIDTH);
        Integer height = intOrNull(format, MediaFormat.KEY_HEIGHT);
        // A missing key and a non-positive value are rejected alike; for example width 1920 with
        // no height key fails.
        if (width == null || height == null || width <= 0 || height <= 0) {
            reject("decoder output dimensions");
        }
        Integer transfer = intOrNull(format, MediaFormat.KEY_COLOR_TRANSFER);
        // The ST2084 (PQ) and HLG transfers count as HDR and are rejected; an absent transfer key
        // passes.
        if (transfer != null && (transfer == MediaFormat.COLOR_TRANSFER_ST2084 || transfer == MediaFormat.COLOR_TRANSFER_HLG)) {
            reject("decoder HDR output");
        }
    }

    /** Logs the reason and throws; never returns. */
    public static void reject(String reason) {
        try {
            Log.w(TAG, "rejected reason=" + reason);
        } catch (Throwable ignored) {
        }
        // reject always throws, so code after a reject call in validate and convertToYuv runs only
        // for accepted input.
        throw new AssetException("unsupported_feature", "Source editing conversion unavailable: " + reason, false);
    }

    /**
     * Copies the top-left width x height of a YUV_420_888 image (from its crop origin) into out:
     * the Y plane, then U and V as planes (I420), or as one interleaved UV plane (NV12) when
     * interleaved is set. waiter is invoked between rows so a cancelled task stops the copy.
     */
    public static void convertToYuv(Image image, byte[] out, int width, int height, boolean interleaved,
            AssetTask waiter) {
        Image.Plane[] planes = image.getPlanes();
        // Width and height must be even because chroma is half size in both directions, and out
        // must hold width*height*3/2 bytes; for example 1280x720 needs 1382400 bytes.
        if (image.getFormat() != ImageFormat.YUV_420_888 || planes == null || planes.length < 3 || width <= 0
                || height <= 0 || (width & 1) != 0 || (height & 1) != 0 || out.length < width * height * 3 / 2) {
            reject("decoder YUV420Flexible image");
        }
        Rect crop = image.getCropRect();
        int left = crop != null ? crop.left : 0;
        int top = crop != null ? crop.top : 0;
        // The crop origin is the top-left of the copied window, and the whole window must fit
        // inside the full image.
        if (left + width > image.getWidth() || top + height > image.getHeight()) {
            reject("decoder YUV420Flexible image");
        }
        // In the output, luma fills the first width*height bytes and chroma starts right after it.
        int lumaSize = width * height;
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        copyPlane(planes[0], left, top, width, height, out, 0, 1, waiter);
        if (interleaved) {
            // For NV12 both chroma planes write every second byte, U from lumaSize and V from
            // lumaSize + 1, which gives the order U V U V.
            copyPlane(planes[1], left / 2, top / 2, chromaWidth, chromaHeight, out, lumaSize, 2, waiter);
            copyPlane(planes[2], left / 2, top / 2, chromaWidth, chromaHeight, out, lumaSize + 1, 2, waiter);
        } else {
            // For I420, U fills chromaSize bytes and V follows; for example 4x2 gives lumaSize 8
            // and chromaSize 2, so U is at 8-9 and V at 10-11.
            int chromaSize = chromaWidth * chromaHeight;
            copyPlane(planes[1], left / 2, top / 2, chromaWidth, chromaHeight, out, lumaSize, 1, waiter);
            copyPlane(planes[2], left / 2, top / 2, chromaWidth, chromaHeight, out, lumaSize + chromaSize, 1, waiter);
        }
    }

    // Copies a width x height window of one plane, writing every outStride-th byte from offset.
    private static void copyPlane(Image.Plane plane, int left, int top, int width, int height, byte[] out,
            int offset, int outStride, AssetTask waiter) {
        // duplicate gives an independent position and limit, so moving the position here leaves
        // the plane's own buffer untouched.
        ByteBuffer buffer = plane.getBuffer().duplicate();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        // Offsets count from the buffer's starting position, not from index 0.
        int base = buffer.position();
        int limit = buffer.limit();
        int outIndex = offset;
        for (int row = 0; row < height; row++) {
            if (waiter != null) {
                waiter.invoke();
            }
            // For example, rowStride 1280, pixelStride 2, top 0, left 4 and row 3 give base + 3840
            // + 8.
            int rowStart = base + (top + row) * rowStride + left * pixelStride;
            // The last byte of the row, at rowStart + (width - 1) * pixelStride, must lie below
            // limit. The check runs before the read, so a short buffer is rejected instead of
            // overrunning.
            if (rowStart + (width - 1) * pixelStride >= limit) {
                reject("decoder YUV420Flexible image");
            }
            // When both source and target are tightly packed, one bulk get copies the row; other
            // strides use per-byte absolute gets.
            if (pixelStride == 1 && outStride == 1) {
                buffer.position(rowStart);
                buffer.get(out, outIndex, width);
                outIndex += width;
            } else {
                for (int col = 0; col < width; col++) {
                    // An absolute get does not move the buffer position.
                    out[outIndex] = buffer.get(rowStart + col * pixelStride);
                    outIndex += outStride;
                }
            }
        }
    }

    private static Integer intOrNull(MediaFormat format, String key) {
        // Boxing lets a missing key be told apart from a stored zero.
        return format.containsKey(key) ? Integer.valueOf(format.getInteger(key)) : null;
    }

    private static String stringOrNull(MediaFormat format, String key) {
        return format.containsKey(key) ? format.getString(key) : null;
    }
}
