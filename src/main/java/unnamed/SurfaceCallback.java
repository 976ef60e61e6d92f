/*
 * Relays a SurfaceView holder's lifecycle to the host view's Flutter renderer. The created and
 * destroyed callbacks always update the host's isSurfaceAvailable flag. Connecting, resizing and
 * stopping reach the renderer only when one is attached and the host's rendererPaused flag is
 * clear.
 */
package unnamed;

import android.view.SurfaceHolder;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public final class SurfaceCallback implements SurfaceHolder.Callback {
   public final RenderSurfaceView host;

   public SurfaceCallback(RenderSurfaceView host) {
      this.host = host;
   }

   @Override
   public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      RenderSurfaceView view = this.host;
      FlutterRenderer renderer = view.renderer;
      if (renderer != null && !view.rendererPaused) {
         if (renderer != null) {
            renderer.flutterJNI.onSurfaceChanged(width, height);
         } else {
            ErrorReporter.logError("changeSurfaceSize() should only be called when flutterRenderer is non-null.");
         }

      }
   }

   @Override
   public final void surfaceCreated(SurfaceHolder holder) {
      RenderSurfaceView view = this.host;
      // The flag changes even when no renderer is attached or rendering is paused.
      view.isSurfaceAvailable = true;
      if (view.renderer != null && !view.rendererPaused) {
         view.connectSurfaceToRenderer();
      }

   }

   @Override
   public final void surfaceDestroyed(SurfaceHolder holder) {
      RenderSurfaceView view = this.host;
      view.isSurfaceAvailable = false;
      FlutterRenderer renderer = view.renderer;
      if (renderer != null && !view.rendererPaused) {
         if (renderer != null) {
            // Stops rendering to the surface that is going away; the size change above instead
            // sends the new width and height to the engine through JNI.
            renderer.stopRenderingToSurface();
         } else {
            ErrorReporter.logError("disconnectSurfaceFromRenderer() should only be called when flutterRenderer is non-null.");
         }

      }
   }
}
