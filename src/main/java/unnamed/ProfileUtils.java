/*
 * Provides static helpers that share no state beyond the constant fields. installProfile parses
 * the bundled dexopt baseline profile, serializes it and writes it out, and records the package's
 * lastUpdateTime through writeLastUpdateTime so that a later call can skip the work.
 * openSharedAsset checks a file through statFingerprint and verifyUnchanged before handing over
 * its open descriptor. The rest parse Opus, ISO timestamp and HEIF box data, check index ranges,
 * and combine coroutine contexts or pick a channel type, with resolveContext building on
 * combineContexts. The abstract members are left to subclasses for compare-and-set updates and
 * string encoding.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.CoroutineContext;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;

public abstract class ProfileUtils {
  /**
   * A zero-length array that any caller can share, because an empty array cannot be changed.
   */
  public static final int[] EMPTY_INT_ARRAY = new int[0];
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
  public static final UrlResolver sharedPool = new UrlResolver(9);

  public static final String getMediaBinPath(String filename) {
    // Builds a relative path from the name. For example, "clip" gives "media/clip.bin".
    return "media/" + filename + ".bin";
  }

  /**
   * SourceRecordV2 parameters are returned unchanged. SourceRecord parameters are combined with
   * fixed fields. Any other type fails with io_error.
   */
  public static final LinkedHashMap buildSourceMetadata(ShareRecord record) {
    if (record instanceof SourceRecordV2) {
      SourceRecordV2 sourceRecord = (SourceRecordV2) record;
      return sourceRecord.getParameters();
    }
    if (record instanceof SourceRecord) {
      SourceRecord sourceRecord = (SourceRecord) record;
      LinkedHashMap parameters = sourceRecord.getParameters();
      kotlin.Pair[] pairs = new kotlin.Pair[5];
      pairs[0] = new kotlin.Pair("schemaVersion", 2);
      pairs[1] = new kotlin.Pair("container", "mp4");
      pairs[2] = new kotlin.Pair("extension", "mp4");
      pairs[3] = new kotlin.Pair("identityOrigin", "device_probe");
      pairs[4] = new kotlin.Pair("preparation", "source");
      // MapsKt.plus lets the right-hand map win on duplicate keys, so these five fixed entries
      // replace any same-named entries in the record's parameters.
      return (LinkedHashMap) kotlin.collections.MapsKt.plus(parameters, kotlin.collections.MapsKt.mapOf(pairs));
    }
    ErrorReporter.failWithCode(0, "io_error", "Unknown source schema");
    return null;
  }

  /**
   * Settings are always applied, but a null name or description leaves the builder's current value
   * in place.
   */
  public static void applyNameOverrides(ProfileBuilder profileBuilder,
                                        SourceSettings newParams,
                                        String newDisplayName,
                                        String newDescription) {
    profileBuilder.settings.apply(newParams);
    if (newDisplayName != null) {
      profileBuilder.displayName = newDisplayName;
    }
    if (newDescription != null) {
      profileBuilder.description = newDescription;
    }
  }

  public static void applyHeaderFields(ProfileBuilder profileBuilder,
                                       int trackType,
                                       AudioSource trackMetadata,
                                       int trackBitrate,
                                       int bufferSize) {
    String mimeType = trackMetadata.mimeType;
    // Only track types 1 and 2 write to the builder. Any other type leaves it unchanged and checks
    // none of the values.
    if (trackType == 1) {
      profileBuilder.videoMime = mimeType;
      int width = trackMetadata.width;
      // Besides positive sizes, -1 is the only value accepted here. Anything else fails the
      // argument check before the field is set.
      Checks.checkArgument(width > 0 || width == -1);
      profileBuilder.videoWidth = width;
      int height = trackMetadata.height;
      Checks.checkArgument(height > 0 || height == -1);
      profileBuilder.videoHeight = height;
      // The bitrate must be positive or exactly -2147483647, and the same rule applies to the
      // audio bitrate below.
      Checks.checkArgument(trackBitrate > 0 || trackBitrate == -2147483647);
      profileBuilder.videoBitrate = trackBitrate;
    } else if (trackType == 2) {
      profileBuilder.audioMime = mimeType;
      int channelCount = trackMetadata.channelCount;
      Checks.checkArgument(channelCount > 0 || channelCount == -1);
      profileBuilder.channelCount = channelCount;
      int sampleRate = trackMetadata.sampleRate;
      Checks.checkArgument(sampleRate > 0 || sampleRate == -1);
      profileBuilder.sampleRate = sampleRate;
      profileBuilder.audioEncoding = trackMetadata.encoding;
      Checks.checkArgument(trackBitrate > 0 || trackBitrate == -2147483647);
      profileBuilder.audioBitrate = trackBitrate;
      // Zero is a valid buffer size here, unlike the other audio fields, which must be positive or
      // -1.
      Checks.checkArgument(bufferSize >= 0);
      profileBuilder.bufferSize = bufferSize;
    }
  }

  /**
   * Returns null without calling updateContext when there is no owner or the context lacks the
   * UndispatchedMarker element.
   */
  public static final ContextAwareElement propagateToAncestor(ContinuationImpl owner,
                                                              CoroutineContext context,
                                                              Object oldContextState) {
    ContextAwareElement ancestor = null;

    if (owner == null) return null;
    if (context.get(UndispatchedMarker.INSTANCE) == null) return null;

    kotlin.coroutines.jvm.internal.CoroutineStackFrame current = owner;
    // Walks up the caller frames and stops at the first ContextAwareElement, at a RootContext, or
    // at the end of the chain. Only an element found this way is updated, and it is also the
    // return value.
    while (!(current instanceof RootContext)) {
      current = current.getCallerFrame();
      if (current == null) {
        break;
      } else if (current instanceof ContextAwareElement) {
        ancestor = (ContextAwareElement) current;
        break;
      }
    }

    if (ancestor != null) {
      ancestor.updateContext(context, oldContextState);
    }
    return ancestor;
  }

  public static long parseIsoTimestamp(String timestamp) {
    String regex = "[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}(?:\\.[0-9]{3})?Z";
    // The regex fixes the shape to whole seconds with an optional three-digit millisecond part and
    // a literal Z. Any other shape fails the check before any parsing is done.
    InputValidator.check(Pattern.compile(regex).matcher(timestamp).matches());

    boolean containsDot = kotlin.text.StringsKt.contains(timestamp, '.', false);
    // The parse pattern is chosen by the dot, so it has milliseconds only when the input does.
    String pattern = containsDot ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" : "yyyy-MM-dd'T'HH:mm:ss'Z'";

    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
    format.setLenient(false);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));

    Date date = null;
    try {
      date = format.parse(timestamp);
    } catch (Exception ignored) {
    }
    // Parsing is strict, and a round trip is also required: the formatted result must equal the
    // input character for character. A field value that the formatter would roll over therefore
    // fails here, even though the regex accepted it.
    InputValidator.check(date != null && Equality.areEqual(format.format(date), timestamp));

    long time = date.getTime();
    // The result must be non-negative and below 2^53, so timestamps before the epoch are rejected.
    InputValidator.check(time >= 0L && time < 0x20000000000000L);

    return time;
  }

  public static void installProfile(android.content.Context rawContext,
                                    Executor executor,
                                    InstallCallback callback,
                                    boolean writeBenchmark) {
    // The application context is used for the package name, the assets and the APK path, while the
    // original context is kept for ProfileStatus and the files directory.
    android.content.Context context = rawContext.getApplicationContext();
    String packageName = context.getPackageName();
    ApplicationInfo applicationInfo = context.getApplicationInfo();

    AssetManager assetManager = context.getAssets();
    File apkFile = new File(applicationInfo.sourceDir);

    PackageInfo packageInfo;
    try {
      packageInfo = rawContext.getPackageManager().getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      callback.reportResult(7, e);
      ProfileStatus.recordResult(rawContext, false);
      return;
    }

    File filesDir = rawContext.getFilesDir();
    // When writeBenchmark is false, the marker file decides whether to skip. If its stored long
    // equals the package's current lastUpdateTime, the call reports result 2 and returns. A
    // missing or unreadable marker means the profile is installed again.
    if (!writeBenchmark) {
      File markerFile = new File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
      boolean isFirstInstall = true;
      if (markerFile.exists()) {
        try (DataInputStream stream = new DataInputStream(new FileInputStream(markerFile))) {
          isFirstInstall = stream.readLong() != packageInfo.lastUpdateTime;
        } catch (IOException e) {
          isFirstInstall = true;
        }
        if (!isFirstInstall) {
          callback.reportResult(2, null);
        }
      }
      if (!isFirstInstall) {
        String message = "Skipping profile installation for " + rawContext.getPackageName();
        Log.d("ProfileInstaller", message);
        ProfileStatus.recordResult(rawContext, false);
        return;
      }
    }

    String message = "Installing profile for " + rawContext.getPackageName();
    Log.d("ProfileInstaller", message);

    byte[] primaryMagic = ProfileCodec.magicPrimary;
    File legacyPrimaryFile = new File(new File("/data/misc/profiles/cur/0", packageName), "primary.prof");
    // workingState carries the parsed profiles, the compiled bytes and the target file between the
    // read, serialize and write stages below. Each stage reads the fields that the previous stage
    // set.
    ParcelGuard workingState = new ParcelGuard(assetManager, executor, callback, apkFile.getName(), legacyPrimaryFile);

    byte[] version = (byte[]) workingState.version;
    // A null version skips everything down to the final report of code 3 with the SDK level.
    if (version != null) {
      // The target file must already be writable or must be created now. Otherwise the call
      // reports 4 and records a failure before any asset is read.
      if (legacyPrimaryFile.exists()) {
        if (!legacyPrimaryFile.canWrite()) {
          workingState.reportResult(4, null);
          ProfileStatus.recordResult(rawContext, false);
          return;
        }
      } else {
        try {
          legacyPrimaryFile.createNewFile();
        } catch (IOException e) {
          workingState.reportResult(4, null);
          ProfileStatus.recordResult(rawContext, false);
          return;
        }
      }

      workingState.aotSupported = true;

      FileInputStream baselineProfStream = null;
      try {
        baselineProfStream = workingState.openAsset(assetManager, "dexopt/baseline.prof");
      } catch (FileNotFoundException e) {
        callback.reportResult(6, e);
      } catch (IOException e) {
        callback.reportResult(7, e);
      }

      if (baselineProfStream != null) {
        DexProfile[] baselineDexProfiles = null;
        try {
          // The baseline file starts with a 4-byte magic that must match magicPrimary, followed by
          // a 4-byte header that is passed to readProfileData along with the rest of the stream.
          if (!Arrays.equals(primaryMagic, IoUtils.readBytes(baselineProfStream, 4))) {
            throw new IllegalStateException("Invalid magic");
          }
          byte[] body = IoUtils.readBytes(baselineProfStream, 4);
          baselineDexProfiles = ProfileCodec.readProfileData(baselineProfStream, body, (String) workingState.name);
        } catch (IOException e) {
          callback.reportResult(7, e);
        } catch (IllegalStateException e) {
          callback.reportResult(8, e);
        } finally {
          try {
            baselineProfStream.close();
          } catch (IOException e) {
            callback.reportResult(7, e);
          }
        }
        // If reading fails, this sets profiles to null, which makes every later stage skip its
        // work.
        workingState.profiles = baselineDexProfiles;
      }
      DexProfile[] currentProfilesForAotRead = (DexProfile[]) workingState.profiles;

      if (currentProfilesForAotRead != null) {
        int sdk = Build.VERSION.SDK_INT;
        // Only on these SDK levels is the baseline.profm metadata merged into the profiles already
        // parsed. Bad magic in that file clears the profiles entirely, so nothing is written.
        if (sdk == 24 || sdk == 25 || sdk == 31 || sdk == 32 || sdk == 33 || sdk == 34) {
          try (FileInputStream baselineProfmStream = workingState.openAsset(assetManager, "dexopt/baseline.profm")) {
            if (baselineProfmStream != null) {
              if (!Arrays.equals(ProfileCodec.magicSecondary, IoUtils.readBytes(baselineProfmStream, 4))) {
                throw new IllegalStateException("Invalid magic");
              }
              byte[] body = IoUtils.readBytes(baselineProfmStream, 4);
              workingState.profiles = ProfileCodec.readProfileMetadata(baselineProfmStream, body, version, currentProfilesForAotRead);
            }
          } catch (FileNotFoundException e) {
            callback.reportResult(9, e);
          } catch (IOException e) {
            callback.reportResult(7, e);
          } catch (IllegalStateException e) {
            workingState.profiles = null;
            callback.reportResult(8, e);
          }
        }
      }

      InstallCallback cb = (InstallCallback) workingState.callback;
      DexProfile[] profilesToCompile = (DexProfile[]) workingState.profiles;
      byte[] sni = (byte[]) workingState.version;

      if (profilesToCompile != null && sni != null) {
        if (workingState.aotSupported) {
          // The output is the primary magic, then the version bytes, then the serialized profiles.
          // A false result from writeProfile reports 5 and leaves compiledBytes null.
          try (ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
            bytes.write(primaryMagic);
            bytes.write(sni);
            if (!ProfileCodec.writeProfile(bytes, sni, profilesToCompile)) {
              cb.reportResult(5, null);
            } else {
              workingState.compiledBytes = bytes.toByteArray();
            }
          } catch (IOException e) {
            cb.reportResult(7, e);
          } catch (IllegalStateException e) {
            cb.reportResult(8, e);
          }
          // The parsed profiles are released whether or not serialization succeeded.
          workingState.profiles = null;
        } else {
          ErrorReporter.warn("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
          return;
        }
      }

      byte[] compiled = (byte[]) workingState.compiledBytes;
      boolean wroteSuccessfully = false;
      if (compiled != null) {
        if (workingState.aotSupported) {
          try {
            // Copies the compiled bytes to the target file in 512-byte chunks and reports 1 once
            // the copy finishes. The finally block clears both buffers whether or not the write
            // succeeded.
            try (InputStream source = new ByteArrayInputStream(compiled);
                 OutputStream destination = new FileOutputStream((File) workingState.file)) {
              byte[] buffer = new byte[512];
              while (true) {
                int count = source.read(buffer);
                if (count <= 0) break;
                destination.write(buffer, 0, count);
              }
              workingState.reportResult(1, null);
            }
            wroteSuccessfully = true;
          } catch (FileNotFoundException e) {
            workingState.reportResult(6, e);
          } catch (IOException e) {
            workingState.reportResult(7, e);
          } finally {
            workingState.compiledBytes = null;
            workingState.profiles = null;
          }
        } else {
          ErrorReporter.warn("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
          return;
        }
      }

      // The marker is updated only after a successful write, so a failed install is tried again on
      // the next call.
      if (wroteSuccessfully) {
        writeLastUpdateTime(packageInfo, filesDir);
      }
      // ProfileStatus is recorded as true only when the write succeeded and writeBenchmark was
      // set.
      ProfileStatus.recordResult(rawContext, wroteSuccessfully && writeBenchmark);
      return;
    }

    workingState.reportResult(3, Build.VERSION.SDK_INT);
    boolean unsupported = false;
    ProfileStatus.recordResult(rawContext, unsupported && writeBenchmark);
  }

  public static void checkElementIndex(int index, int size) {
    String message;
    // A negative index is reported first. A negative size throws IllegalArgumentException instead
    // of IndexOutOfBoundsException. For example, index 5 with size 3 reports "index (5) must be
    // less than size (3)".
    if (index < 0 || index >= size) {
      if (index < 0) {
        message = ProfileCodec.lenientFormat("%s (%s) must not be negative", "index", index);
      } else if (size < 0) {
        message = "negative size: " + size;
        throw new IllegalArgumentException(message);
      } else {
        message = ProfileCodec.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
      }
      throw new IndexOutOfBoundsException(message);
    }
  }

  /**
   * Accepts any range with 0 <= start <= end <= size. When the range is rejected, the message
   * blames the start first, then the end, and only then their order. For example, start 4 and end
   * 2 with size 10 report "end index (2) must not be less than start index (4)".
   */
  public static void checkRangeBounds(int startIndex, int endIndex, int size) {
    String message;
    if (startIndex < 0 || endIndex < startIndex || endIndex > size) {
      if (startIndex < 0 || startIndex > size) {
        message = badPositionMessage(startIndex, "start index", size);
      } else if (endIndex < 0 || endIndex > size) {
        message = badPositionMessage(endIndex, "end index", size);
      } else {
        message = ProfileCodec.lenientFormat("end index (%s) must not be less than start index (%s)", endIndex, startIndex);
      }
      throw new IndexOutOfBoundsException(message);
    }
  }

  /**
   * Unlike checkElementIndex, an index equal to the size counts as valid here, so the message says
   * "greater than" rather than "less than".
   */
  public static String badPositionMessage(int index, String desc, int size) {
    if (index < 0) {
      return ProfileCodec.lenientFormat("%s (%s) must not be negative", desc, index);
    } else if (size < 0) {
      throw new IllegalArgumentException("negative size: " + size);
    } else {
      return ProfileCodec.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size);
    }
  }

  public static BufferedChannel createChannel(int requestedCapacity,
                                 OverflowStrategy strategy,
                                 int options) {
    int capacity;
    // Bit 2 of options forces SUSPEND whatever strategy was passed in.
    OverflowStrategy resolvedStrategy = (options & 2) != 0 ? OverflowStrategy.SUSPEND : strategy;

    // Capacity -2 under SUSPEND takes its size from DefaultChannelSize. With any other strategy it
    // becomes a one-slot ConflatedBufferedChannel.
    if (requestedCapacity == -2) {
      if (resolvedStrategy == OverflowStrategy.SUSPEND) {
        CancelableHandle.DEFAULT.getClass();
        capacity = DefaultChannelSize.VALUE;
        return new BufferedChannel(capacity);
      }
      return new ConflatedBufferedChannel(1, resolvedStrategy);
    }

    // Capacity -1 needs SUSPEND and then maps to a one-slot channel that drops the oldest element.
    // Any other strategy is reported as an error and gives null.
    if (requestedCapacity == -1) {
      if (resolvedStrategy == OverflowStrategy.SUSPEND) {
        return new ConflatedBufferedChannel(1, OverflowStrategy.DROP_OLDEST);
      }
      String message = "CONFLATED capacity cannot be used with non-default onBufferOverflow";
      ArgumentErrorReporter.warn(message);
      return null;
    }

    // Capacity 0 is a zero-size BufferedChannel only under SUSPEND. Otherwise it gets one slot
    // with the given strategy.
    if (requestedCapacity == 0) {
      if (resolvedStrategy == OverflowStrategy.SUSPEND) {
        return new BufferedChannel(0);
      }
      return new ConflatedBufferedChannel(1, resolvedStrategy);
    }

    // Integer.MAX_VALUE always gives a BufferedChannel, and the strategy is ignored.
    if (requestedCapacity == Integer.MAX_VALUE) {
      return new BufferedChannel(Integer.MAX_VALUE);
    }

    if (resolvedStrategy == OverflowStrategy.SUSPEND) {
      return new BufferedChannel(requestedCapacity);
    }
    return new ConflatedBufferedChannel(requestedCapacity, resolvedStrategy);
  }

  /**
   * Searches only arr[0, toIndex) and expects that range sorted in ascending order. A match
   * returns its index; a miss returns ~insertionPoint. For example, searching [2, 5, 9] for 6 ends
   * with low = 2 and returns -3. The unsigned shift keeps mid correct even if low + high
   * overflows.
   */
  public static final int binarySearchInts(int[] arr, int toIndex, int value) {
    int low = 0;
    int high = toIndex - 1;

    while (low <= high) {
      int mid = (low + high) >>> 1;
      int midVal = arr[mid];
      if (midVal < value) {
        low = mid + 1;
      } else if (midVal > value) {
        high = mid - 1;
      } else {
        return mid;
      }
    }
    return ~low;
  }

  /**
   * Works the same way as binarySearchInts, but on longs.
   */
  public static final int binarySearchLongs(long[] arr, int toIndex, long key) {
    int low = 0;
    int high = toIndex - 1;

    while (low <= high) {
      int mid = (low + high) >>> 1;
      long midVal = arr[mid];
      if (midVal < key) {
        // key is greater, search the right half
        low = mid + 1;
      } else if (midVal > key) {
        // key is smaller, search the left half
        high = mid - 1;
      } else {
        // key found
        return mid;
      }
    }
    // key not found
    return ~low;
  }

  public static ArrayList buildCodecHeaders(byte[] opusHead) {
    // Reads the 16-bit value at bytes 10 and 11, low byte first, and converts it to nanoseconds at
    // 48000 per second. For example, 312 gives 312 * 1e9 / 48000 = 6,500,000.
    int preSkip = (opusHead[11] & 0xFF) << 8 | (opusHead[10] & 0xFF);
    long preSkipNanos = 1000000000L * preSkip / 48000L;

    // The list holds three entries in a fixed order: the header itself, the converted value, and a
    // constant 80,000,000. Each number is stored as 8 bytes in the platform's native byte order.
    ArrayList list = new ArrayList(3);
    list.add(opusHead);

    ByteBuffer preSkipBuffer = ByteBuffer.allocate(8);
    preSkipBuffer.order(ByteOrder.nativeOrder());
    preSkipBuffer.putLong(preSkipNanos);
    list.add(preSkipBuffer.array());

    ByteBuffer seekPreRollBuffer = ByteBuffer.allocate(8);
    seekPreRollBuffer.order(ByteOrder.nativeOrder());
    seekPreRollBuffer.putLong(80000000L);
    list.add(seekPreRollBuffer.array());

    return list;
  }

  /**
   * Accepts any level of 1 or more. Zero or a negative level is reported through
   * ErrorReporter.fail with the value in the message.
   */
  public static final void checkParallelism(int p) {
    if (p >= 1) {
      return;
    }
    String message = Messages.concat("Expected positive parallelism level, but got ", p);
    ErrorReporter.fail(message);
  }

  /**
   * Escapes double quote, single quote, backslash and the named control characters with backslash
   * sequences. Other printable ASCII bytes pass through unchanged, and everything else becomes a
   * three-digit octal escape.
   */
  public static String escapeBytes(ByteSequence string) {
    StringBuilder builder = new StringBuilder(string.size());
    for (int i = 0; i < string.size(); i++) {
      byte b = string.byteAt(i);
      if (b != 34) {
        if (b != 39) {
          if (b == 92) {
            builder.append("\\\\");
          } else {
            switch (b) {
              case 7:
                builder.append("\\a");
                break;
              case 8:
                builder.append("\\b");
                break;
              default:
                switch (b) {
                  case 9:
                    builder.append("\\t");
                    break;
                  case 10:
                    builder.append("\\n");
                    break;
                  case 11:
                    builder.append("\\v");
                    break;
                  case 12:
                    builder.append("\\f");
                    break;
                  case 13:
                    builder.append("\\r");
                    break;
                  default:
                    if (b < 32 || b > 126) {
                      builder.append('\\');
                      // The byte is signed, but these masks take only its low 8 bits as three
                      // octal digits. For example, -1 (0xFF) gives 3, 7 and 7, which is "\377",
                      // and 0 gives "\000".
                      builder.append((char) (((b >>> 6) & 3) + 48));
                      builder.append((char) (((b >>> 3) & 7) + 48));
                      builder.append((char) ((b & 7) + 48));
                    } else {
                      builder.append((char) b);
                    }
                    break;
                }
            }
          }
        } else {
          builder.append("\\'");
        }
      } else {
        builder.append("\\\"");
      }
    }
    return builder.toString();
  }

  public static final CoroutineContext combineContexts(CoroutineContext left,
                                         CoroutineContext right,
                                         boolean mode) {
    Object result = right;
    // Each context is folded into a single Boolean flag. When neither flag is set, the contexts
    // are joined with a plain plus and no rewriting.
    boolean hasLeftDispatcher = (Boolean) left.fold(Boolean.FALSE, new BinaryDispatchFunction(8));
    boolean hasRightDispatcher = (Boolean) right.fold(Boolean.FALSE, new BinaryDispatchFunction(8));

    if (!hasLeftDispatcher && !hasRightDispatcher) {
      return left.plus(right);
    }

    BinaryDispatchFunction folder = new BinaryDispatchFunction(9);
    CoroutineContext emptyEntry = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
    // The left side is always rebuilt by folding it from the empty context. The right side is
    // rebuilt only when its own flag is set; otherwise it is added as it is.
    CoroutineContext foldedLeft = (CoroutineContext) left.fold(emptyEntry, folder);

    if (hasRightDispatcher) {
      BinaryDispatchFunction delegate = new BinaryDispatchFunction(10);
      result = right.fold(emptyEntry, delegate);
    }
    return foldedLeft.plus((CoroutineContext) result);
  }

  public static long parseOpusDuration(byte tocByte, byte selectionByte) {
    // Mask to read the byte as an unsigned value.
    int toc = (tocByte & 255);

    int packetCount;
    // The low two bits of the first byte choose the frame count: 0 gives one frame, 1 or 2 give
    // two, and 3 reads the count from the low six bits of the second byte.
    int indicator = (tocByte & 3);
    if (indicator != 0) {
      if (indicator == 1 || indicator == 2) {
        packetCount = 2;
      } else {
        packetCount = (selectionByte & 63);
      }
    } else {
      packetCount = 1;
    }

    // The top five bits select the duration. From 16 upward, 2500 is shifted by the low two bits.
    // From 12 to 15, 10000 is shifted by one bit. Below 12, the low bits give 10000, 20000, 40000
    // or 60000. For example, a first byte of 0x78 gives config 15, duration 20000 and one frame,
    // so the result is 20000.
    int config = toc >> 3;
    int configLowBits = config & 3;

    long frameDuration;
    if (config >= 16) {
      frameDuration = (2500 << configLowBits);
    } else if (config >= 12) {
      frameDuration = 10000 << (config & 1);
    } else {
      if (configLowBits == 3) {
        frameDuration = 60000;
      } else {
        frameDuration = 10000 << configLowBits;
      }
    }

    return (long) packetCount * frameDuration;
  }

  /**
   * CLOSED is a sentinel object, not a ConcurrentSegment, so it must be excluded before casting.
   */
  public static final ConcurrentSegment requireSegment(Object obj) {
    if (obj != MediaUtil.CLOSED) {
      return (ConcurrentSegment) obj;
    }
    ErrorReporter.warn("Does not contain segment");
    return null;
  }

  public static final boolean isSegmentMissing(Object value) {
    return value == MediaUtil.CLOSED;
  }

  /**
   * Merges the holder's context with the given one. If the result is not EmptyContext.EMPTY and
   * has no ContinuationInterceptor, EmptyContext.EMPTY is added to it.
   */
  public static final CoroutineContext resolveContext(ContextHolder holder, CoroutineContext context) {
    CoroutineContext base = holder.getContext();
    CoroutineContext newContext = combineContexts(base, context, true);
    CoroutineDispatcher emptyContext = EmptyContext.EMPTY;

    return newContext != emptyContext && newContext.get(kotlin.coroutines.ContinuationInterceptor.Key) == null
        ? newContext.plus(emptyContext)
        : newContext;
  }

  /**
   * Stores the lastUpdateTime that installProfile compares against on its next run. A failed write
   * is ignored, which only means the next run installs again.
   */
  public static void writeLastUpdateTime(PackageInfo packageInfo, File filesDir) {
    File markerFile = new File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
    try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(markerFile))) {
      dos.writeLong(packageInfo.lastUpdateTime);
    } catch (IOException e) {
      // ignore
    }
  }

  public static void readImageDimensions(DecodeOptions options, MediaExtractor extractor) {
    try {
      int rotation = 0;
      int trackCount = extractor.getTrackCount();
      // Only the first track with an image/ MIME type is used. Its rotation swaps the raw width
      // and height when it is 90 or 270, so the stored size is the size after rotation. If no
      // track matches, options stays unchanged.
      for (int i = 0; i < trackCount; i++) {
        MediaFormat format = extractor.getTrackFormat(i);
        String mime = format.getString("mime");
        if (mime != null && mime.startsWith("image/")) {
          if (format.containsKey("rotation-degrees")) {
            rotation = format.getInteger("rotation-degrees");
          }
          int w = options.rawWidth;
          int h = options.rawHeight;
          if (rotation == 90 || rotation == 270) {
            int temp = w;
            w = h;
            h = temp;
          }
          options.width = w;
          options.height = h;
          options.rotation = rotation;
          break;
        }
      }
    } catch (Exception e) {
      Log.e("MediaMetadataReader", "Failed to decode HEIF image using MediaExtractor", e);
    }
  }

  public static boolean findMoovBox(ExtractorInput input, boolean isFragmented) throws IOException {
    int atomHeaderBytesRead;
    AtomReader scratchAtom = new AtomReader(16);
    boolean isAtFileStart = true;

    while (true) {
      scratchAtom.reserve(8);
      // Peeks at an 8-byte box header: a 32-bit size and a type. A size of 1 means a 64-bit size
      // follows, making the header 16 bytes. A header that cannot be read fully returns false.
      if (!input.peekFully(scratchAtom.data, 0, 8, true)) {
        return false;
      }
      long value = scratchAtom.readUnsignedInt();
      int atomType = scratchAtom.readInt();
      if (value == 1L) {
        if (!input.peekFully(scratchAtom.data, 8, 8, true)) {
          return false;
        }
        scratchAtom.setLength(16);
        value = scratchAtom.readLong();
        atomHeaderBytesRead = 16;
      } else {
        atomHeaderBytesRead = 8;
      }
      // A declared size smaller than its own header is treated as malformed. For example, a
      // 24-byte box with an 8-byte header leaves atomSize 16 of payload.
      if (value < atomHeaderBytesRead) {
        return false;
      }
      int atomSize = (int) (value - atomHeaderBytesRead);
      if (isAtFileStart) {
        // The first box must be 'ftyp' with the 'heic' major brand.
        if (atomType != 1718909296 || atomSize < 8) {
          return false;
        }
        scratchAtom.reserve(4);
        input.peekFully(scratchAtom.data, 0, 4);
        if (scratchAtom.readInt() != 1751476579) {
          return false;
        }
        // A non-fragmented input returns true as soon as the first box passes. A fragmented one
        // skips the rest of the first box, after the 4 bytes already peeked, and goes on scanning.
        if (isFragmented) {
          atomSize -= 4;
          input.advancePeekPosition(atomSize);
          isAtFileStart = false;
          continue;
        }
      } else if (atomType != 1836086884) {
        // Skip boxes until the 'mpvd' box is found.
        if (atomSize != 0) {
          input.advancePeekPosition(atomSize);
        }
        continue;
      }
      return true;
    }
  }

  public static final SharedAsset openSharedAsset(File file, Cache option, Function0 onProcessed) {
    try {
      // O_NOFOLLOW makes the open fail if the final path component is a symlink. Every later check
      // then runs on this one descriptor.
      int openFlags = OsConstants.O_RDONLY | OsConstants.O_NOFOLLOW;
      FileDescriptor fd = Os.open(file.getAbsolutePath(), openFlags, 0);
      try {
        String errorCode;
        String errorMessage;

        StructStat stat = Os.fstat(fd);

        List currentFingerprint = statFingerprint(stat);
        long lastModified = file.lastModified();

        // The file must be a regular file with exactly one hard link and the expected size before
        // any content is read.
        boolean isValid = OsConstants.S_ISREG(stat.st_mode)
            && stat.st_nlink == 1L
            && stat.st_size == option.size;

        if (!isValid) {
          errorCode = "asset_content_mismatch";
          errorMessage = "Sharing candidate inode invalid";
          throw new AssetException(errorCode, errorMessage, false);
        }

        Cache actualFingerprint;
        // The digest reads through a duplicate of the descriptor, so closing the stream does not
        // close fd, which is still needed for verifyUnchanged and the returned asset.
        try (FileInputStream stream = new FileInputStream(Os.dup(fd));
             CallbackInputStream callbackStream = new CallbackInputStream(stream, onProcessed, 1)) {
          actualFingerprint = ProfileCodec.digestStream(callbackStream);
        }

        isValid = actualFingerprint.equals(option);
        if (!isValid) {
          errorCode = "asset_content_mismatch";
          errorMessage = "Sharing candidate fingerprint changed";
          throw new AssetException(errorCode, errorMessage, false);
        }
        verifyUnchanged(lastModified, fd, currentFingerprint, file);
        onProcessed.invoke();
        // The descriptor stays open and is handed over to the returned asset.
        return new SharedAsset(lastModified, fd, currentFingerprint);
      } catch (Exception e) {
        Os.close(fd);
        throw e;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Gathers device, inode, size, link count, mode and both timestamps into a list that is compared
   * element by element. Below SDK 27 the nanosecond parts are always 0, so both sides of a
   * comparison use 0 there.
   */
  public static final List statFingerprint(StructStat stat) {
    Long dev = stat.st_dev;
    Long ino = stat.st_ino;
    Long size = stat.st_size;
    Long nlink = stat.st_nlink;
    Long mode = (long) stat.st_mode;
    Long mtime = stat.st_mtime;
    Long ctime = stat.st_ctime;

    Long mtimeNano = Build.VERSION.SDK_INT >= 27 ? stat.st_mtim.tv_nsec : 0L;
    Long ctimeNano = Build.VERSION.SDK_INT >= 27 ? stat.st_ctim.tv_nsec : 0L;

    return CollectionUtils.asList(new Long[] {dev, ino, size, nlink, mode, mtime, ctime, mtimeNano, ctimeNano});
  }

  public static final void verifyUnchanged(long mtime, FileDescriptor fd, List fingerprint, File expected) throws ErrnoException, IOException {
    boolean isSafe = false;

    // The path must contain no symlinks, its mtime must be unchanged, and both the open descriptor
    // and an lstat of the path must still match the fingerprint taken at open. Each check is done
    // only if the one before it passed, and any mismatch fails with asset_content_mismatch.
    if (Equality.areEqual(expected.getCanonicalFile(), expected.getAbsoluteFile())) {
      if (expected.lastModified() == mtime) {
        StructStat statFd = Os.fstat(fd);
        List fdFingerprint = statFingerprint(statFd);

        if (fdFingerprint.equals(fingerprint)) {
          StructStat statPath = Os.lstat(expected.getAbsolutePath());
          List pathFingerprint = statFingerprint(statPath);

          isSafe = pathFingerprint.equals(fingerprint);
        }
      }
    }

    if (!isSafe) {
      ErrorReporter.failWithCode(0, "asset_content_mismatch", "Sharing candidate inode changed after fingerprinting");
    }
  }

  public abstract long getLong();

  public abstract boolean compareAndSetListeners(PendingResult target, ListenerNode expect, ListenerNode update);

  public abstract boolean compareAndSetValue(PendingResult target, Object expect, Object update);

  public abstract boolean compareAndSetWaiters(PendingResult target, WaiterNode expect, WaiterNode update);

  public abstract String decode(byte[] bytes, int offset, int length) throws DecodeException;

  public abstract int encode(String text, byte[] out, int offset, int length);

  public abstract ListenerNode takeListeners(PendingResult target);

  public abstract WaiterNode takeWaiters(PendingResult target);

  public abstract void setNext(WaiterNode waiter, WaiterNode next);

  public abstract void setThread(WaiterNode waiter, Thread thread);

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original Throwable is rethrown unchanged. The
    // RuntimeException return type lets callers write "throw sneakyThrow(t)" and satisfy the
    // compiler.
    throw (T) thrown;
  }
}
