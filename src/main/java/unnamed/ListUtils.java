/*
 * Gathers static helpers for three separate jobs: wrapping one element in a read-only list,
 * driving GLES2 and EGL for texture and context setup, and pulling the clock reference out of an
 * MPEG-TS packet. The GL helpers need a current context on the calling thread, so the usual order
 * is getDefaultDisplay, createContext, makeCurrentWithPlaceholder, then createTexture or
 * uploadBitmap, and finally destroyContext. Texture calls check for GL errors through
 * checkGlError, which throws an unchecked IllegalStateException, while EGL failures raise
 * EglException. readTimestamp moves the position of the AtomReader it is given.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.util.Collections;
import java.util.List;

/**
 * Small list helpers, and the OpenGL/EGL helpers of the video frame pipeline (texture creation and
 * upload, error checks, a temporary EGL context), and reading the PCR timestamp of an MPEG-TS
 * packet.
 */
public final class ListUtils {
    /** RGBA8888 with a pbuffer-capable, GLES2-renderable config. */
    public static final int[] DEFAULT_CONFIG_ATTRIBUTES = {
        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
        EGL14.EGL_RED_SIZE, 8,
        EGL14.EGL_GREEN_SIZE, 8,
        EGL14.EGL_BLUE_SIZE, 8,
        EGL14.EGL_ALPHA_SIZE, 8,
        EGL14.EGL_DEPTH_SIZE, 0,
        EGL14.EGL_STENCIL_SIZE, 0,
        EGL14.EGL_NONE
    };

    /**
     * Private, so the class serves only through its static members.
     */
    private ListUtils() {
    }

    /** An unmodifiable list of the one element. */
    public static List singletonList(Object element) {
        return Collections.singletonList(element);
    }

    /**
     * Same result as singletonList: a fixed-size, read-only list holding element, which may be
     * null.
     */
    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    /**
     * Another alias of singletonList with identical behavior.
     */
    public static List toList(Object element) {
        return Collections.singletonList(element);
    }

    /** A new 4x4 identity matrix. */
    public static float[] createMatrix() {
        // Sixteen floats in the column-major layout that android.opengl.Matrix expects;
        // setIdentityM writes ones at indexes 0, 5, 10 and 15 and zeros elsewhere.
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    /**
     * Throws when GL reported an error since the last check; every pending error is read and
     * named in the message.
     */
    public static void checkGlError() {
        StringBuilder message = null;
        int error;
        // Each glGetError call returns one recorded error flag and clears it, so looping until
        // GL_NO_ERROR drains every flag and leaves none to be blamed on a later call.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            if (message == null) {
                // Built lazily, so the usual no-error path allocates nothing; two pending errors a
                // and b give the message "glError: a b".
                message = new StringBuilder("glError:");
            }
            message.append(' ').append(error);
        }
        if (message != null) {
            throw new IllegalStateException(message.toString());
        }
    }

    /** Checks that a texture of this size may be allocated (positive and within the GL limit). */
    public static void beginAllocation(int width, int height) throws EglException {
        // Negative sizes fail at once; zero passes this check.
        if (width < 0 || height < 0) {
            throw new EglException("width or height is less than 0");
        }
        int[] maxSize = new int[1];
        // Needs a current context; the queried value is the largest width or height accepted for a
        // 2D texture.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        // A non-positive limit, as when the query leaves the array at its initial 0, skips the
        // size check instead of rejecting everything; with a limit of 4096, a 4097x10 request
        // throws.
        if (maxSize[0] > 0 && (width > maxSize[0] || height > maxSize[0])) {
            throw new EglException("width or height is greater than GL_MAX_TEXTURE_SIZE " + maxSize[0]);
        }
    }

    public static int generateTextureId() throws EglException {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        // Errors surface as the unchecked IllegalStateException from checkGlError, not as
        // EglException.
        checkGlError();
        return ids[0];
    }

    /** Binds the texture and sets its filters (both to filter) and clamp-to-edge wrapping. */
    public static void setTextureFilter(int target, int texId, int filter) throws EglException {
        // The texture stays bound to target after return, and uploadBitmap relies on that binding
        // for its texImage2D call.
        GLES20.glBindTexture(target, texId);
        checkGlError();
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        // Clamp-to-edge on S and T keeps sampling at the borders from wrapping to the opposite
        // edge, and GLES2 requires it for non-power-of-two textures.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();
    }

    /** A new linear-filtered 2D texture. */
    public static int createTexture() throws EglException {
        // Gets one texture name, binds it and sets GL_LINEAR for both filters; no storage exists
        // until something is uploaded.
        int texId = generateTextureId();
        setTextureFilter(GLES20.GL_TEXTURE_2D, texId, GLES20.GL_LINEAR);
        return texId;
    }

    /** Uploads the bitmap into the (existing) 2D texture. */
    public static void uploadBitmap(int texId, Bitmap bitmap) throws EglException {
        // Checked first because a recycled bitmap has no pixels to upload.
        if (bitmap.isRecycled()) {
            throw new EglException("Bitmap is recycled");
        }
        // Rebinding makes texId the current GL_TEXTURE_2D texture, so texImage2D writes into it
        // and not into whichever texture was bound before.
        setTextureFilter(GLES20.GL_TEXTURE_2D, texId, GLES20.GL_LINEAR);
        // Level 0, with format and type taken from the bitmap; each call redefines the texture
        // storage at the bitmap's size.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        checkGlError();
    }

    public static EGLDisplay getDefaultDisplay() throws EglException {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // Both null and EGL_NO_DISPLAY mean there is no connection, so both are rejected.
        if (display == null || display == EGL14.EGL_NO_DISPLAY) {
            throw new EglException("No EGL display.");
        }
        // eglInitialize writes the major version to index 0 and the minor version to index 1;
        // neither value is read afterwards.
        int[] version = new int[2];
        // Initializing an already initialized display is allowed, so repeated calls return the
        // same usable display.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new EglException("Error in eglInitialize.");
        }
        return display;
    }

    /** A new context of the GLES version, sharing with shareContext, for a config of the attributes. */
    public static EGLContext createContext(EGLContext shareContext, EGLDisplay display, int version, int[] configAttributes) throws EglException {
        // Uses the first config that matches configAttributes; chooseConfig throws when none
        // matches.
        EGLConfig config = chooseConfig(display, configAttributes);
        // version becomes EGL_CONTEXT_CLIENT_VERSION, for example 2 for a GLES2 context, and the
        // list ends with EGL_NONE as EGL requires.
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL14.EGL_NONE};
        // Passing shareContext lets the new context use that context's textures and buffers;
        // EGL_NO_CONTEXT shares nothing.
        EGLContext context = EGL14.eglCreateContext(display, config, shareContext, contextAttributes, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            // The display is terminated before the throw, so a caller that got it from
            // getDefaultDisplay must initialize it again before reusing it.
            EGL14.eglTerminate(display);
            throw new EglException("eglCreateContext() failed to create a valid context. The device may not support EGL version " + version);
        }
        return context;
    }

    /**
     * Makes the context current on a 1x1 pbuffer surface, for contexts that have no output yet
     * (or on no surface when the display supports surfaceless contexts).
     */
    public static void makeCurrentWithPlaceholder(EGLContext context, EGLDisplay display) throws EglException {
        // The surface config comes from DEFAULT_CONFIG_ATTRIBUTES, not from the attributes the
        // context was created with.
        EGLConfig config = chooseConfig(display, DEFAULT_CONFIG_ATTRIBUTES);
        // A 1x1 pbuffer costs almost no memory; it only gives eglMakeCurrent a surface to use for
        // both draw and read.
        int[] surfaceAttributes = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttributes, 0);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            throw new EglException("Error creating a placeholder surface.");
        }
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new EglException("Error making context current.");
        }
    }

    /** Releases the current context and surfaces, then destroys the context. */
    public static void destroyContext(EGLContext context, EGLDisplay display) throws EglException {
        // A null or EGL_NO_DISPLAY display means nothing was set up, so there is nothing to
        // release.
        if (display == null || display == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        // Unbinds the calling thread first; EGL only marks a context for deletion while it is
        // current, so unbinding lets eglDestroyContext free it now.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        // A null or EGL_NO_CONTEXT context skips destruction, but the thread is still released and
        // the display still terminated.
        if (context != null && context != EGL14.EGL_NO_CONTEXT && !EGL14.eglDestroyContext(display, context)) {
            throw new EglException("Error destroying context.");
        }
        // Frees EGL's per-thread state; eglTerminate then drops the display's initialization, so
        // every other context on this display becomes unusable too.
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(display);
    }

    private static EGLConfig chooseConfig(EGLDisplay display, int[] attributes) throws EglException {
        // Room for one config: EGL writes at most one into configs and the number of matches into
        // count.
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // A false return, a zero count or an empty slot all mean there is no usable config.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] <= 0 || configs[0] == null) {
            throw new EglException("eglChooseConfig failed.");
        }
        return configs[0];
    }

    /**
     * The PCR of the MPEG-TS packet at startOfPacket when it belongs to pcrPid and carries one, in
     * 90 kHz units; -9223372036854775807 otherwise.
     */
    public static long readTimestamp(AtomReader packet, int startOfPacket, int pcrPid) {
        // Positions are absolute in the reader, so startOfPacket must point at the packet's sync
        // byte.
        packet.setPosition(startOfPacket);
        // Five bytes are needed: the four-byte header and the adaptation field length.
        if (packet.bytesLeft() < 5) {
            return -9223372036854775807L;
        }
        // With the four header bytes in one int, the sync byte is the top byte, 0x800000 is the
        // transport error flag, the 13-bit PID sits in bits 8 to 20, and 0x20 marks an adaptation
        // field.
        int header = packet.readInt();
        // A transport error makes the packet unusable.
        if ((header & 0x800000) != 0) {
            return -9223372036854775807L;
        }
        // Example: header 0x47410130 masks to 0x010100 and shifts to PID 257; its 0x30 low byte
        // has the adaptation field bit set.
        int pid = (header & 0x1FFF00) >> 8;
        // Packets of another PID, or packets without an adaptation field, cannot carry a PCR for
        // pcrPid, so they return the sentinel.
        if (pid != pcrPid || (header & 0x20) == 0) {
            return -9223372036854775807L;
        }
        int adaptationFieldLength = packet.readUnsignedByte();
        // Seven bytes cover the flags byte and the six PCR bytes; checking both the declared
        // length and the bytes actually left guards against a truncated packet.
        if (adaptationFieldLength >= 7 && packet.bytesLeft() >= 7) {
            int flags = packet.readUnsignedByte();
            // 0x10 is the PCR flag among the adaptation field flags.
            if ((flags & 0x10) == 0x10) {
                byte[] pcr = new byte[6];
                packet.readBytes(pcr, 0, pcr.length);
                // The first 33 bits of the six bytes form the 90 kHz base, and the extension in
                // the remaining bits is dropped; for example, bytes 00 00 00 01 80 give (1 << 1) |
                // (0x80 >> 7) = 3.
                return (pcr[0] & 0xFFL) << 25 | (pcr[1] & 0xFFL) << 17 | (pcr[2] & 0xFFL) << 9 | (pcr[3] & 0xFFL) << 1 | (pcr[4] & 0xFFL) >> 7;
            }
        }
        // Also reached when the adaptation field is too short or carries no PCR; the sentinel
        // equals Long.MIN_VALUE + 1.
        return -9223372036854775807L;
    }
}
