/*
 * Wraps a FileOutputStream as an OutputStream that forwards each write and flush to the file but
 * ignores close, so the file stays open for whoever owns it.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileOutputAdapter extends OutputStream {
   public final FileOutputStream file;

   public FileOutputAdapter(FileOutputStream file) {
      super();
      this.file = file;
   }

   /**
    * Closing the adapter leaves the wrapped stream open and still writable.
    */
   @Override
   public final void close() {
   }

   @Override
   public final void flush() throws IOException {
      this.file.flush();
   }

   @Override
   public final void write(byte[] bytes) throws IOException {
      // getClass() throws NullPointerException on a null array before anything reaches the file.
      bytes.getClass();
      this.file.write(bytes);
   }

   @Override
   public final void write(int value) throws IOException {
      this.file.write(value);
   }

   @Override
   public final void write(byte[] bytes, int offset, int length) throws IOException {
      bytes.getClass();
      this.file.write(bytes, offset, length);
   }
}
