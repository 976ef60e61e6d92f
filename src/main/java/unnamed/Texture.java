/*
 * Holds the GL object ids and the size of one render target, and frees those objects in release.
 * Because release makes GLES20 calls, it has to run on a thread where the GL context is current.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * One GL texture of a frame pipeline: its texture id, the framebuffer and renderbuffer bound to
 * it (-1 when none) and its size.
 */
public final class Texture {
    public final int texId;
    public final int fboId;
    public final int rboId;
    public final int width;
    public final int height;

    public Texture(int texId, int fboId, int rboId, int width, int height) {
        this.texId = texId;
        this.fboId = fboId;
        this.rboId = rboId;
        this.width = width;
        this.height = height;
    }

    /** Deletes the texture, framebuffer and renderbuffer that exist. */
    public final void release() {
        // Each id is checked against -1 so objects that were never created are skipped.
        if (this.texId != -1) {
            GLES20.glDeleteTextures(1, new int[] {this.texId}, 0);
            // Each delete is followed at once by an error check, so a failure points to the object
            // whose delete failed.
            ListUtils.checkGlError();
        }
        if (this.fboId != -1) {
            GLES20.glDeleteFramebuffers(1, new int[] {this.fboId}, 0);
            ListUtils.checkGlError();
        }
        if (this.rboId != -1) {
            GLES20.glDeleteRenderbuffers(1, new int[] {this.rboId}, 0);
            ListUtils.checkGlError();
        }
    }
}
