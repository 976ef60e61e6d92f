/*
 * Turns each queued input buffer into one 16x16 placeholder bitmap frame and hands it out through
 * a single reused output buffer. A caller takes the input buffer from getInput, fills it and
 * passes it to attach. attach records either end of stream or a pending bitmap with the buffer's
 * timestamp, and openStream then delivers that result. Only one frame is in flight at a time:
 * getInput returns null while a bitmap is pending, and openStream clears the pending bitmap
 * whether or not waiting for it succeeds. flush and release reset the same state.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public final class BitmapDecoder implements RequestHandler {
   public final DecoderInputBuffer inputBuffer;
   public final DecoderOutputBuffer outputBuffer;
   public BitmapFuture pendingBitmap;
   public boolean endOfStream;
   public long presentationTimeUs;

   public BitmapDecoder(ArgumentErrorReporter errorReporter) {
      this.inputBuffer = new DecoderInputBuffer(1);
      this.outputBuffer = new DecoderOutputBuffer();
   }

   @Override
   public final BitmapBuffer openStream() throws DecodeException {
      // End of stream is reported before any pending frame is checked, and only once: the flag is
      // reset, so the next call goes on to the pending-bitmap branch.
      if (this.endOfStream) {
         this.outputBuffer.setFlags(4);
         this.endOfStream = false;
         return this.outputBuffer;
      } else {
         if (this.pendingBitmap != null) {
            try {
               BitmapFuture pendingBitmapValue = this.pendingBitmap;
               // Blocks until the future completes without reacting to thread interrupts. The
               // output buffer is the same object on every call, so each frame overwrites its
               // bitmap and timestamp.
               this.outputBuffer.bitmap = (Bitmap)GainmapUtils.getUninterruptibly(pendingBitmapValue);
               this.outputBuffer.timeUs = this.presentationTimeUs;
            } catch (ExecutionException e) {
               throw new DecodeException(e.getCause());
            } catch (CancellationException e) {
               throw new DecodeException(e);
            } finally {
               // Runs on success and on failure, so a failed frame is dropped rather than retried
               // and getInput hands out the input buffer again.
               this.pendingBitmap = null;
            }

            return this.outputBuffer;
         } else {
            return null;
         }
      }
   }

   @Override
   public final void attach(DecoderInputBuffer input) {
      if (input.hasFlag(4)) {
         this.endOfStream = true;
         input.clear();
      } else {
         ByteBuffer buffer = input.data;
         MediaExportSupport.checkStateBool(buffer.hasArray());
         // The bytes are read straight from the backing array as UTF-8, starting at arrayOffset
         // and taking remaining() bytes, which is why the buffer must be array-backed.
         String url = new String(buffer.array(), buffer.arrayOffset(), buffer.remaining(), StandardCharsets.UTF_8);
         Uri.parse(url);
         // The frame itself is a 16x16 opaque black placeholder
         Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
         bitmap.eraseColor(-16777216);
         this.pendingBitmap = new BitmapFuture(bitmap);
         this.presentationTimeUs = input.timeUs;
         input.clear();
      }
   }

   @Override
   public final Object getInput() {
      return this.pendingBitmap == null ? this.inputBuffer : null;
   }

   @Override
   public final void flush() {
      if (this.pendingBitmap != null) {
         this.pendingBitmap = null;
      }

      this.endOfStream = false;
      this.inputBuffer.clear();
      this.outputBuffer.clear();
   }

   @Override
   public final void release() {
      if (this.pendingBitmap != null) {
         this.pendingBitmap = null;
      }

      this.endOfStream = false;
      this.inputBuffer.clear();
      this.outputBuffer.clear();
   }

   // Image frames need no input format; a loaded frame carries its own timestamp, so the output
   // start time is not used.
   @Override
   public final void configure(android.media.MediaFormat inputFormat) {
   }

   @Override
   public final Object getOutput() {
      return this.outputBuffer;
   }

   @Override
   public final void setOffset(long offset) {
   }
}
