/*
 * Builds one value per get() call, chosen by the kind fixed at construction: flags from system
 * properties, new helper objects, a single-thread executor, a random token, the calling thread or
 * a class. Kinds 1 and 11 return null, and any kind outside 0 to 11 throws IllegalStateException.
 */
package unnamed;

import android.os.Build;
import android.util.Base64;

import java.util.Objects;
import java.util.concurrent.Executors;

public final class ConfigSupplier implements Supplier {
  public final int kind;

  public ConfigSupplier(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object get() {
    switch (kind) {
      case 0:
        // True only when the SDK level is above 37 and the property reads exactly "false"; a
        // missing property gives false.
        return Build.VERSION.SDK_INT > 37
            && Objects.equals(AudioConstants.getSystemProperty("persist.audio.compressed_offload_implicit_aac"), "false");
      case 1:
        {
          DefaultEntry entry = StaticDefaults.defaultEntry;
          return null;
        }
      case 2:
        return new ValueCell(15);
      case 3:
        return new LaunchContract();
      case 4:
        return new LaunchContract();
      case 5:
        return ExecutorSupport.wrap(Executors.newSingleThreadExecutor());
      case 6:
        // 12 random bytes as URL-safe Base64 without line wraps.
        byte[] bs = new byte[12];
        RandomSource.random.nextBytes(bs);
        return Base64.encodeToString(bs, 10);
      case 7:
        return new BandwidthTracker();
      case 8:
        String s = AudioConstants.getSystemProperty("ro.vendor.api_level");
        // A missing property is parsed as the empty string rather than passed as null.
        return StringParsing.parse(s == null ? "" : s);
      case 9:
        // The thread that calls get(), not the one that built the supplier.
        return Thread.currentThread();
      case 10:
        return RegisteredComponent.class;
      case 11:
        return null;
      default:
        throw new IllegalStateException();
    }
  }
}
