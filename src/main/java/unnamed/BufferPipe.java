/*
 * Contract for a buffer stage configured from a MediaFormat, exposing untyped input and output
 * objects.
 */
package unnamed;

public interface BufferPipe {
   void configure(android.media.MediaFormat inputFormat);

   Object getInput();

   Object getOutput();

   void flush();

   void release();

   void setOffset(long offset);
}
