/*
 * A ByteArrayOutputStream capped at 1 MiB (1048576 bytes). A write that does not fit is dropped
 * whole and reported.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/** An OutputStream backed by a byte array holding at most 1 MiB. */
public final class LimitedByteArrayOutputStream extends ByteArrayOutputStream {
  public final int maxSize;

  public LimitedByteArrayOutputStream() {
    maxSize = 1048576;
  }

  @Override
  public final void write(byte[] b, int off, int len) {
    b.getClass();
    // count is the number of bytes already written, inherited from the parent class.
    int remaining = maxSize - count;
    if (len <= remaining) {
      super.write(b, off, len);
    } else {
      // Nothing is written, not even the part that would fit. Example: count 1048000 and len 1000
      // leave 576 bytes free, so all 1000 bytes are dropped.
      ErrorReporter.report(0, "thumbnail_unavailable", "JPEG exceeds 1MiB");
    }
  }

  @Override
  public final void write(int b) {
    if (count < maxSize) {
      super.write(b);
    } else {
      ErrorReporter.report(0, "thumbnail_unavailable", "JPEG exceeds 1MiB");
    }
  }
}
