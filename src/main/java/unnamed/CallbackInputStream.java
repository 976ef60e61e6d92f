/*
 * Wraps a file stream so that a caller-supplied callback runs right before and right after each
 * bulk read; the callback and mode are fixed at construction.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import kotlin.jvm.functions.Function0;

public final class CallbackInputStream extends FilterInputStream {
   public final int mode;
   public final Function0 callback;

   public CallbackInputStream (FileInputStream input, Function0 readHooks, int mod) {
      super(input);
      this.mode = mod;
      this.callback = readHooks;
   }

   /**
    * Reads into {@code buffer}, invoking the callback before and after the read.
    */
   @Override
   public final int read(byte[] buffer, int start, int length) throws IOException {
      // Only this array overload calls the callback; FilterInputStream routes read(byte[]) here,
      // but single-byte read() skips the callback.
      Function0 cb = callback;
      // Both branches run the same steps: callback, read of up to length bytes at start, callback,
      // then the count or -1 at end of stream. If the read throws, the second callback is not run.
      switch (mode) {
         case 0 -> {
            cb.invoke();
            int count = super.read(buffer, start, length);
            cb.invoke();
            return count;
         }
         default -> {
            cb.invoke();
            int count = super.read(buffer, start, length);
            cb.invoke();
            return count;
         }
      }
   }
}
