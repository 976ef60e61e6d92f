/*
 * Keeps a fixed number of same-sized GL textures split between a free queue and an in-use queue.
 * useTexture moves one texture from free to in-use, and ensureTextures reallocates the whole set
 * when the requested size changes. Storage is 16-bit float RGBA or 8-bit RGBA depending on
 * useHighPrecision. The GLES calls need a current GL context on the calling thread.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.view.KeyEvent;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class TexturePool {

    /**
     * Declared as Object so the field can also hold an event; every pool method casts it back to
     * ArrayDeque.
     */
    public final Object freeTextures;

    public final Object inUseTextures;

    public boolean useHighPrecision;

    /**
     * The number of textures that allocate creates, and the count availableCount reports before
     * any allocation.
     */
    public int capacity;

    public TexturePool(int capacity, boolean useHighPrecision) {
        this.useHighPrecision = useHighPrecision;
        this.capacity = capacity;
        this.freeTextures = new ArrayDeque<Texture>(capacity);
        this.inUseTextures = new ArrayDeque<Texture>(capacity);
    }

    public void allocate(EglBridge glEnv, int width, int height) throws EglException {
        // allocate requires an empty pool, so callers must release first; ensureTextures does this
        // when the size changes.
        Checks.checkState(((ArrayDeque) freeTextures).isEmpty());
        Checks.checkState(((ArrayDeque) inUseTextures).isEmpty());
        for (int i = 0; i < capacity; i++) {
            int texId;
            if (useHighPrecision) {
                ListUtils.beginAllocation(width, height);
                texId = ListUtils.generateTextureId();
                ListUtils.setTextureFilter(GLES20.GL_TEXTURE_2D, texId,
                    GLES20.GL_LINEAR);
                // Allocates half-float RGBA storage at the requested size with no initial pixels.
                GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D,
                    /* level= */ 0,
                    /* internalformat= */ GLES30.GL_RGBA16F,
                    width,
                    height,
                    /* border= */ 0,
                    GLES20.GL_RGBA,
                    GLES30.GL_HALF_FLOAT,
                    /* pixels= */ null);
                ListUtils.checkGlError();
            } else {
                ListUtils.beginAllocation(width, height);
                texId = ListUtils.generateTextureId();
                ListUtils.setTextureFilter(GLES20.GL_TEXTURE_2D, texId,
                    GLES20.GL_LINEAR);
                GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D,
                    /* level= */ 0,
                    GLES20.GL_RGBA,
                    width,
                    height,
                    /* border= */ 0,
                    GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE,
                    /* pixels= */ null);
                ListUtils.checkGlError();
            }
            ((ArrayDeque) freeTextures)
                .add(glEnv.chooseConfig(texId, width, height));
        }
    }

    public void releaseAll() {
        // Releases every texture, free or in use, then empties both queues, so textures handed out
        // by useTexture are released as well.
        Iterator<Texture> textureItr = allTextures();
        while (textureItr.hasNext()) {
            Texture texture = textureItr.next();
            texture.release();
        }
        ((ArrayDeque) freeTextures).clear();
        ((ArrayDeque) inUseTextures).clear();
    }

    public void ensureTextures(EglBridge glEnv, int width, int height)
            throws EglException {
        // An empty pool is filled directly. Otherwise only the first texture's size is compared,
        // since allocate gives every texture the same size.
        if (!allTextures().hasNext()) {
            allocate(glEnv, width, height);
            return;
        }

        Texture currentTex = allTextures().next();
        if (currentTex.width != width || currentTex.height != height) {
            releaseAll();
            allocate(glEnv, width, height);
        }
    }

    public int availableCount() {
        // A fresh pool of capacity 4 reports 4. After allocation only free textures are counted,
        // so the result is 1 after three useTexture calls.
        return !allTextures().hasNext() ? capacity : ((ArrayDeque) freeTextures).size();
    }

    public Iterator<Texture> allTextures() {
        return new OverlayGroup(new Iterable[]{
            (ArrayDeque) freeTextures,
            (ArrayDeque) inUseTextures
        }).iterator();
    }

    /**
     * Takes the oldest free texture. When none is free, it reports the problem and returns null
     * without blocking.
     */
    public Texture useTexture() {
        if (!((ArrayDeque) freeTextures).isEmpty()) {
            Texture texture = (Texture)((ArrayDeque) freeTextures).remove();
            ((ArrayDeque) inUseTextures).add(texture);
            return texture;
        }
        ErrorReporter.reportMessage(
            "Textures are all in use. Please release in-use textures before calling useTexture.");
        return null;
    }

    // Reuses the fields to hold a key event and its dispatcher.
    public TexturePool(InputDispatcher dispatcher, KeyEvent event) {
        this.inUseTextures = dispatcher;
        // In this form, capacity holds the number of handlers in the dispatcher.
        this.capacity = ((InputHandler[]) dispatcher.handlers).length;
        this.useHighPrecision = false;
        this.freeTextures = event;
    }
}
