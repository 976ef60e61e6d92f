/*
 * Provides one Function1 whose behavior is picked by the integer kind fixed at construction, so a
 * single class serves many small callbacks across composition, media codec, file and formatting
 * code. invoke switches on kind and casts its argument to the type that branch expects. It returns
 * either a computed value or Unit for branches that only have side effects. Checked exceptions
 * from Os, URI and MediaCodec calls are caught in one place and rethrown unchanged, so callers see
 * the original exception type. An argument of the wrong type for the chosen kind surfaces as a
 * ClassCastException.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.Unit;

import android.content.ActivityNotFoundException;
import android.media.MediaCodec;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewParent;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;

import kotlin.jvm.functions.Function1;

public final class ActionDispatcher implements Function1 {
    /**
     * Selects the branch in invoke; any value without its own case, such as 26 or a negative
     * number, falls to the default branch, which behaves like kind 7.
     */
    public final int kind;

    public ActionDispatcher(int n) {
        this.kind = n;
    }

    /**
     * Always selects kind 0, the composition-controller branch; the session argument is not kept.
     */
    public ActionDispatcher(PreviewSession previewSession) {
        this.kind = 0;
    }

    @Override
    public final Object invoke(Object object) {
        try {
            Unit unit = Unit.INSTANCE;
            switch (this.kind) {
                case 0: {
                    CompositionController controller = (CompositionController) object;
                    SettledTask empty = SettledTask.EMPTY;
                    controller.verifyState();
                    // Captured before any rebuild so that, while tasks are pending, the controller
                    // is given this earlier state rather than a freshly built one.
                    ControllerState previousState = controller.currentState;
                    if (controller.isCommandAvailable(2)) {
                        ArrayList children = controller.children;
                        Checks.requirePresent("No composition set", controller.composition);
                        // State 1 triggers a full rebuild: each child is verified, the stale flag
                        // is cleared, and the timeline is resolved and rebuilt with the current
                        // primary index, secondary index and keep-position flag.
                        if (controller.state == 1) {
                            for (int index = 0; index < children.size(); index++) {
                                ((ChildController) children.get(index)).controller.verifyState();
                            }
                            controller.stale = false;
                            boolean keepPosition = controller.keepPosition;
                            int primaryIndex = controller.primaryIndex;
                            int secondaryIndex = controller.secondaryIndex;
                            controller.rebuild(controller.timeline.resolve(controller.state, keepPosition), primaryIndex, secondaryIndex, keepPosition);
                            controller.notifyRebuilt();
                            SettledTask settled = SettledTask.EMPTY;
                        }
                        StateSupplier stateSupplier = () -> previousState;
                        SettledTask task = SettledTask.EMPTY;
                        Set pendingTasks = controller.pendingTasks;
                        // With no pending tasks, a new state is built and applied at once.
                        // Otherwise the task is added to the pending set, the captured previous
                        // state is applied, and the controller's completion and deferred actions
                        // are registered on the task.
                        if (pendingTasks.isEmpty()) {
                            controller.updateState(controller.buildState(), false);
                        } else {
                            pendingTasks.add(task);
                            controller.updateState((ControllerState) stateSupplier.get(), false);
                            task.listen(new CompletionAction(controller), new DeferredAction(1, controller));
                        }
                    }
                    return unit;
                }
                case 1:
                    ((Surface) object).release();
                    return unit;
                case 2: {
                    View target = ((FrameUpdate) object).view;
                    target.invalidate();
                    // The parent is invalidated too, but only when it is itself a View; other
                    // ViewParent types are skipped.
                    ViewParent parent = target.getParent();
                    if (parent instanceof View) {
                        ((View) parent).invalidate();
                    }
                    return unit;
                }
                case 3:
                    // Masks the byte to 0..255 before formatting as two upper-case hex digits, so
                    // -1 becomes "FF" and 10 becomes "0A".
                    return String.format("%02X", Arrays.copyOf(new Object[]{Integer.valueOf(((Byte) object).byteValue() & 255)}, 1));
                case 4: {
                    CoroutineContext.Element element = (CoroutineContext.Element) object;
                    // Returns the element only when it is a CoroutineDispatcher and null
                    // otherwise, so it can act as a filter over context elements.
                    if (element instanceof CoroutineDispatcher) {
                        return (CoroutineDispatcher) element;
                    }
                    return null;
                }
                case 5: {
                    File file = (File) object;
                    // lstat does not follow symlinks, so a symlink fails the regular-file test; a
                    // file with more than one hard link also fails, and both cases go to
                    // ErrorReporter.fail.
                    StructStat stat = Os.lstat(file.getAbsolutePath());
                    if (OsConstants.S_ISREG(stat.st_mode) && stat.st_nlink == 1L) {
                        return unit;
                    }
                    ErrorReporter.fail(0, "unsafe_download_path", "Download staging must be an unlinked regular file");
                    return null;
                }
                case 6:
                    // Java's Formatter renders a negative Byte as its unsigned value, so (byte) -1
                    // gives "ff" here, the same as the masked form but in lower case.
                    return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) object}, 1));
                case 7: {
                    Exception error = (Exception) object;
                    // True only for ActivityNotFoundException or SecurityException; any other
                    // exception gives false.
                    return error instanceof ActivityNotFoundException || error instanceof SecurityException;
                }
                case 8:
                    // Only logs the failure as a warning; the exception is not rethrown.
                    Log.w("MediaKit", "Gallery rollback could not remove owned provisional media", (Exception) object);
                    return unit;
                case 9: {
                    Object obj = ((Map) object).get("canonicalId");
                    // Forces a NullPointerException before the cast when the map has no
                    // canonicalId entry or maps it to null.
                    obj.getClass();
                    return (String) obj;
                }
                case 10:
                    return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) object}, 1));
                case 11:
                    return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) object}, 1));
                case 12:
                    // Same as kind 3 but in lower case: (byte) -1 yields "ff".
                    return String.format("%02x", Arrays.copyOf(new Object[]{Integer.valueOf(((Byte) object).byteValue() & 255)}, 1));
                case 13:
                case 15:
                    // Kinds 13 and 15 do nothing and return Unit.
                    return unit;
                case 14:
                    return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) object}, 1));
                case 16: {
                    Matcher matcher = ((MatchResultWrapper) object).matcher;
                    URI uri = null;
                    try {
                        // Protocol-relative links are resolved as https.
                        String found = matcher.group();
                        uri = new URI(found.startsWith("//") ? "https:".concat(matcher.group()) : matcher.group());
                    } catch (Exception e) {
                    }
                    // A parse failure leaves uri null, so the match is returned unchanged.
                    if (uri != null) {
                        String host = uri.getHost();
                        // A match whose host ends with this suffix, compared case-insensitively,
                        // is replaced by an empty string; every other match, including one without
                        // a host, is returned as found.
                        if (host != null && host.toLowerCase(Locale.ROOT).endsWith(".douyinvod.com")) {
                            return "";
                        }
                    }
                    return matcher.group();
                }
                case 17: {
                    File file = (File) object;
                    // Creates a fresh reservation file and tags it with its device, inode and a random token.
                    FileDescriptor descriptor = Os.open(file.getAbsolutePath(), OsConstants.O_WRONLY | OsConstants.O_CREAT | OsConstants.O_EXCL | OsConstants.O_NOFOLLOW, 384);
                    try {
                        StructStat fstat = Os.fstat(descriptor);
                        // The opened descriptor is checked again: it must be a regular file with a
                        // single link and zero length, or an AssetException is thrown.
                        if (!OsConstants.S_ISREG(fstat.st_mode) || fstat.st_nlink != 1 || fstat.st_size != 0) {
                            throw new AssetException("unsafe_asset_locator", "Invalid source reservation", false);
                        }
                        String uuid = UUID.randomUUID().toString();
                        byte[] bytes = uuid.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                        int length = bytes.length;
                        int i = 0;
                        // Loops because Os.write may write fewer bytes than asked. For example,
                        // the 36-byte UUID string might go out as 20 bytes and then 16 bytes,
                        // finishing in two passes. A zero or negative return throws instead of
                        // looping forever.
                        while (i < length) {
                            int write = Os.write(descriptor, bytes, i, length - i);
                            if (write > 0) {
                                i += write;
                            } else {
                                throw new AssetException("io_error", "Cannot write source reservation", false);
                            }
                        }
                        // Flushes the token to storage before the key is returned.
                        Os.fsync(descriptor);
                        // The key takes the form device:inode:token, tying it to this exact file
                        // instance.
                        return fstat.st_dev + ":" + fstat.st_ino + ":" + uuid;
                    } finally {
                        // Runs on success and on every thrown path, so the descriptor is never
                        // left open.
                        Os.close(descriptor);
                    }
                }
                case 18:
                    return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) object}, 1));
                case 19: {
                    MetaSample sample = (MetaSample) object;
                    // Any failure while reading the fields or logging is swallowed, so diagnostics
                    // never break the caller; Unit is returned either way.
                    try {
                        String stage = sample.stage.name;
                        String typeHex = sample.typeHex;
                        long size = sample.size;
                        long moovOffset = sample.moovOffset;
                        long fileOffset = sample.fileOffset;
                        Long word0 = sample.word0;
                        Long word1 = sample.word1;
                        Long word2 = sample.word2;
                        Log.w("MediaKitNormalizer",
                                "mp4_layout stage=" + stage + " typeHex=" + typeHex + " size=" + size + " moovOffset=" + moovOffset
                                + " fileOffset=" + fileOffset + " word0=" + word0 + " word1=" + word1 + " word2=" + word2);
                    } catch (Throwable e) {
                    }
                    return unit;
                }
                case 20:
                    ((MediaCodec) object).start();
                    return unit;
                case 21: {
                    Exception error = (Exception) object;
                    // CodecException is tested first because it is a subclass of
                    // IllegalStateException; in the other order it would be reported as STATE.
                    // Exceptions outside these four types map to null.
                    if (error instanceof MediaCodec.CodecException) {
                        return CodecFailureKind.CODEC;
                    } else if (error instanceof IllegalArgumentException) {
                        return CodecFailureKind.ARGUMENT;
                    } else if (error instanceof IllegalStateException) {
                        return CodecFailureKind.STATE;
                    } else if (error instanceof IOException) {
                        return CodecFailureKind.CREATE_IO;
                    }
                    return null;
                }
                case 22:
                    // createByCodecName throws IOException when the codec cannot be created, and
                    // the catch at the end passes it on unchanged.
                    return MediaCodec.createByCodecName(((CodecCandidate) object).codecName);
                case 23:
                    return MediaCodec.createByCodecName(((CodecOption) object).codecName);
                case 24:
                    ((MediaCodec) object).start();
                    return unit;
                case 25: {
                    Exception error = (Exception) object;
                    // Uses the same test order as kind 21 but returns CodecErrorKind values.
                    if (error instanceof MediaCodec.CodecException) {
                        return CodecErrorKind.CODEC;
                    } else if (error instanceof IllegalArgumentException) {
                        return CodecErrorKind.ARGUMENT;
                    } else if (error instanceof IllegalStateException) {
                        return CodecErrorKind.STATE;
                    } else if (error instanceof IOException) {
                        return CodecErrorKind.CREATE_IO;
                    }
                    return null;
                }
                default: {
                    // Any kind not matched above behaves like kind 7.
                    Exception error = (Exception) object;
                    return error instanceof ActivityNotFoundException || error instanceof SecurityException;
                }
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked never returns; the throw keyword only satisfies the compiler, and
            // the original Throwable, checked or not, propagates unwrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions (such as ErrnoException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no check happens and the exception is thrown
        // as-is.
        throw (T) thrown;
    }
}
