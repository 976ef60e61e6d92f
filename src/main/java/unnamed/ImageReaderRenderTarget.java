/*
 * Render target that feeds a Flutter image texture from an ImageReader and needs API 29 or later.
 * resize must run before getSurface, because it creates the reader; it rebuilds the reader only
 * when there is none or the size changes. release clears the texture and closes the reader. The
 * Handler is created on construction, so image-available callbacks arrive on the constructing
 * thread's looper.
 */
package unnamed;

import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import io.flutter.view.TextureRegistry$ImageTextureEntry;

public final class ImageReaderRenderTarget implements RenderTarget {
    public TextureRegistry$ImageTextureEntry textureEntry;
    public int width = 0;
    public int height = 0;
    public final Handler handler = new Handler();
    public final ImageAvailableListener imageListener = new ImageAvailableListener(this);
    public ImageReader imageReader;

    public ImageReaderRenderTarget(TextureRegistry$ImageTextureEntry textureEntry) {
        if (Build.VERSION.SDK_INT < 29) {
            throw new UnsupportedOperationException("ImageReaderPlatformViewRenderTarget requires API version 29+");
        }
        this.textureEntry = textureEntry;
    }

    @Override
    public final void resize(int i, int i2) {
        ImageReader yuvImageReader;
        // Same size and an existing reader: keep the current surface.
        if (this.imageReader != null && this.width == i && this.height == i2) {
            return;
        }
        if (this.imageReader != null) {
            // The texture is cleared before the old reader is closed and dropped.
            this.textureEntry.pushImage(null);
            this.imageReader.close();
            this.imageReader = null;
        }
        this.width = i;
        this.height = i2;
        // API 33 and above builds the reader through the builder helpers; API 29 to 32 uses
        // PlatformCompat. Both attach the same listener and handler.
        if (Build.VERSION.SDK_INT >= 33) {
            ImageReaderCompat.ensureBuilderSupport();
            ImageReader.Builder g = ImageReaderCompat.newBuilder(this.width, this.height);
            ImageReaderCompat.applyMaxImages(g);
            ImageReaderCompat.applyImageFormat(g);
            ImageReaderCompat.applyUsage(g);
            yuvImageReader = g.build();
            yuvImageReader.setOnImageAvailableListener(this.imageListener, this.handler);
        } else if (Build.VERSION.SDK_INT < 29) {
            throw new UnsupportedOperationException("ImageReaderPlatformViewRenderTarget requires API version 29+");
        } else {
            yuvImageReader = PlatformCompat.newPrivateImageReader(i, i2);
            yuvImageReader.setOnImageAvailableListener(this.imageListener, this.handler);
        }
        this.imageReader = yuvImageReader;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final long getId() {
        return this.textureEntry.id();
    }

    @Override
    public final Surface getSurface() {
        // Null until the first resize, and again after release.
        return this.imageReader.getSurface();
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final void release() {
        if (this.imageReader != null) {
            this.textureEntry.pushImage(null);
            this.imageReader.close();
            this.imageReader = null;
        }
        // After release, getId fails with NullPointerException because textureEntry is gone.
        this.textureEntry = null;
    }
}
