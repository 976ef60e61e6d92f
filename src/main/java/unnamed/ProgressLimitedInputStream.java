/*
 * Wraps a file descriptor input stream so that every bulk read invokes the progress task before
 * and after reading. It adds the bytes read to a shared counter and fails once the running total
 * exceeds the recorded content size.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;

public final class ProgressLimitedInputStream extends FilterInputStream {
  public final AssetTask progress;
  public final ProgressCounter counter;
  public final SharePayload limit;

  public ProgressLimitedInputStream(
      ParcelFileDescriptor.AutoCloseInputStream input,
      AssetTask progress,
      ProgressCounter counter,
      SharePayload limit) {
    super(input);
    this.progress = progress;
    this.counter = counter;
    this.limit = limit;
  }

  @Override
  public final int read(byte[] target, int offset, int count) throws IOException {
    progress.invoke();
    int value = super.read(target, offset, count);
    progress.invoke();
    // End of stream (-1) and zero-length reads leave the counter unchanged.
    if (value > 0) counter.bytesRead += value;
    // The counter lives outside the stream and keeps its total; with size 100, reads of 60 then 50
    // reach 110 and throw on the second read, after its bytes are already in the target.
    if (counter.bytesRead > limit.content.size) throw new FileNotFoundException("Original source grew");
    return value;
  }
}
