/*
 * Passes each frame to an output surface and passes release and flush down a chain of these nodes.
 * Both links are set at runtime through onMessage: type 7 sets the surface and type 8 sets the
 * next node.
 */
package unnamed;

import android.media.MediaFormat;

public final class ChainedOutputSurface implements OutputSurface, MessageListener {
   public ChainedOutputSurface next;
   public OutputSurface surface;

   /**
    * Only next is released here, never the surface, and the last node in the chain stops the
    * recursion.
    */
   public final void release() {
      ChainedOutputSurface nextVar = next;
      if (nextVar != null) {
         nextVar.release();
      }

   }

   public final void flush() {
      ChainedOutputSurface nextVar = next;
      if (nextVar != null) {
         nextVar.flush();
      }

   }

   @Override
   public final void onFrame(long presentationTimeUs, long releaseTimeNs, AudioSource format, MediaFormat mediaFormat) {
      // Frames that arrive before a type-7 message sets a surface are dropped.
      OutputSurface surfaceVar = this.surface;
      if (surfaceVar != null) {
         surfaceVar.onFrame(presentationTimeUs, releaseTimeNs, format, mediaFormat);
      }

   }

   @Override
   public final void onMessage(int messageType, Object message) {
      switch (messageType) {
         case 7:
            this.surface = (OutputSurface) message;
            break;
         case 8:
            next = (ChainedOutputSurface) message;
            break;
         case 9:
         default:
            break;
         // Type 10000 reports only a non-null payload; type 9 and unknown types are ignored.
         case 10000:
            if (message != null) {
               ErrorReporter.report();
            }
      }

   }
}
