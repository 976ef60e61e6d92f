/*
 * Shared UTF-8 charset, empty byte array, null-check and long-hash helpers. Static initialisation
 * also builds a zero-length reader and sets its limit to 0, rethrowing any ParseException as
 * IllegalArgumentException.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public abstract class ByteUtil {

  public static final Charset UTF_8;
  public static final byte[] EMPTY_BYTES;
  static {
    Charset.forName("US-ASCII");
    UTF_8 = Charset.forName("UTF-8");
    Charset.forName("ISO-8859-1");
    EMPTY_BYTES = new byte[0];
    ByteBuffer.wrap(EMPTY_BYTES);
    CodedByteReader byteReader = new CodedByteReader(EMPTY_BYTES, 0, 0, false);
    try {
      byteReader.setLimit(0);
    } catch (ParseException invalidProtocolBufferException) {
      throw new IllegalArgumentException(invalidProtocolBufferException);
    }
  }

  public static void checkNotNull(String format, Object arg) {
      if (arg != null) {
          return;
      }
      ErrorReporter.reportNull(format);
  }

  public static int hashLong(long j) {
    // Folds the high 32 bits into the low ones by XOR. For example, 0x100000001 hashes to 0.
    return (int) (j ^ (j >>> 32));
  }

}
