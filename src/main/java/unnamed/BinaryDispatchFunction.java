/*
 * Bundles many unrelated two-argument operations into one Function2, with kind picking the case.
 * The cases clear a player's surface, compare clock keys and post work on a view's next frame.
 * Others fold strings, counters and coroutine contexts, check and publish reservation files, stop
 * and name media codecs, and close out status maps. Every case runs inside one try, so any
 * throwable, including a ClassCastException from mismatched arguments or a checked OS or file
 * exception, leaves invoke unchanged through sneakyThrow. Most cases return Unit; the file cases
 * return null after a reported check.
 */
package unnamed;

import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.CoroutineContext;
import android.media.MediaCodec;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileDescriptor;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * One Function2 whose behaviour is chosen by kind. Each case casts both arguments to its own
 * types, so a wrong pairing fails with ClassCastException.
 */
public final class BinaryDispatchFunction implements Function2 {
    /**
     * Fixed for the object's life. Values outside 0 to 21 take the default branch, which returns
     * the first argument.
     */
    public final int kind;

    public BinaryDispatchFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        try {
            switch (this.kind) {
                case 0: {
                    // Case 0 clears the given surface from the player; first must be a
                    // PlaybackHandle and second a Surface.
                    PlaybackHandle player = (PlaybackHandle) first;
                    Surface surface = (Surface) second;
                    SettledTask token = SettledTask.EMPTY;
                    player.ensureReady();
                    // Taken after ensureReady and before the surface is released, so the CLEARED
                    // state below is built from the state as it was at entry.
                    PlayerState state = player.state;
                    // The surface is cleared only when supportsApi(27) holds. Otherwise nothing
                    // changes and Unit is returned.
                    if (player.supportsApi(27)) {
                        // The surface being cleared must be the one currently held in surfaceRef.
                        MediaExportSupport.checkTrue(surface.equals(player.surfaceRef));
                        player.surfaceRef = null;
                        // The surface callback is removed and releaseSurface called only while
                        // playerHolder is set; without a holder, only surfaceRef is cleared.
                        if (player.playerHolder != null) {
                            SurfaceHolder surfaceHolder = player.surfaceHolder;
                            if (surfaceHolder != null) {
                                surfaceHolder.removeCallback(player.surfaceCallback);
                                player.surfaceHolder = null;
                            }
                            player.releaseSurface();
                        }
                        Set set = player.pendingOperations;
                        // With nothing pending, the current state is reapplied at once. Otherwise
                        // token is queued, a CLEARED state is applied, and the follow-up runs when
                        // token completes.
                        if (set.isEmpty()) {
                            // currentState() is called only after surfaceRef and the holder have
                            // been cleared.
                            player.applyState(player.currentState(), false);
                        } else {
                            set.add(token);
                            PlayerStateBuilder builder = state.toBuilder();
                            builder.mode = PlaybackMode.CLEARED;
                            player.applyState(new PlayerState(builder), false);
                            // The follow-up is a SingleTargetRunnable over the player, run through
                            // LooperExecutor(1, player) once token completes.
                            token.listen(new SingleTargetRunnable(player), new LooperExecutor(1, player));
                        }
                    }
                    return kotlin.Unit.INSTANCE;
                }
                case 1:
                    // Cases 1 and 2 compare timestamps with a null-safe equality.
                    return Boolean.valueOf(GainmapUtils.nullSafeEquals(((PlaybackClock) first).displayKey, ((PlaybackClock) second).displayKey));
                case 2:
                    return Boolean.valueOf(GainmapUtils.nullSafeEquals(((PlaybackClock) first).displayKey, ((PlaybackClock) second).displayKey));
                case 3:
                    ((FrameUpdate) first).view.postOnAnimation(new PostedFunction((Function0) second, 0));
                    return kotlin.Unit.INSTANCE;
                case 4: {
                    Set entries = SetRegistry.ENTRIES;
                    return kotlin.Unit.INSTANCE;
                }
                case 5:
                    return kotlin.Unit.INSTANCE;
                case 6: {
                    // Any object works as the item because only its toString is used; the
                    // accumulator must be a String.
                    String acc = (String) first;
                    String text;
                    // An empty accumulator marks the first item. Folding "a" then "b" from ""
                    // gives "a, b".
                    if (acc.length() == 0) {
                        text = second.toString();
                    } else {
                        text = acc + ", " + second;
                    }
                    return text;
                }
                case 7: {
                    CoroutineContext.Element contextElement = (CoroutineContext.Element) second;
                    // Adds element after removing any entry with the same key. The INTERCEPTOR
                    // entry is always moved to the outer right: chain (A, I) plus E gives ((A, E),
                    // I).
                    CoroutineContext minusKey = ((CoroutineContext) first).minusKey(contextElement.getKey());
                    EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
                    // When the element's key was the only entry, the element alone is the new
                    // context.
                    if (minusKey == empty) {
                        return contextElement;
                    }
                    CoroutineContext.Key interceptorKey = ContinuationInterceptor.Key;
                    CoroutineDispatcher dispatcher = (CoroutineDispatcher) minusKey.get(interceptorKey);
                    // With no interceptor to keep last, the element is simply appended on the
                    // right.
                    if (dispatcher == null) {
                        return new CombinedContext(minusKey, contextElement);
                    }
                    CoroutineContext rest = minusKey.minusKey(interceptorKey);
                    // When the interceptor was the only other entry, the result is just (E, I).
                    if (rest == empty) {
                        return new CombinedContext(contextElement, dispatcher);
                    } else {
                        return new CombinedContext(new CombinedContext(rest, contextElement), dispatcher);
                    }
                }
                case 8: {
                    Boolean bool = (Boolean) first;
                    // Unboxing makes a null argument throw NullPointerException.
                    bool.booleanValue();
                    return bool;
                }
                case 9:
                    // Cases 9 and 10 use the standard context plus, which replaces any element
                    // that has the same key.
                    return ((CoroutineContext) first).plus((CoroutineContext.Element) second);
                case 10:
                    return ((CoroutineContext) first).plus((CoroutineContext.Element) second);
                case 11:
                    // Counting fold: each call adds one, so three items from 0 give 3.
                    return Integer.valueOf(((Integer) first).intValue() + 1);
                case 12: {
                    // first is the reservation file and second its identity string; Unit means
                    // every check passed.
                    File file = (File) first;
                    String data = (String) second;
                    // Both the file and its parent must exist with canonical paths equal to their
                    // absolute paths. A link or relative component in either fails the check.
                    File parentFile = file.getParentFile();
                    if (parentFile == null) {
                        ErrorReporter.report(0, "unsafe_asset_locator", "Source publication has no parent");
                    } else if (!GainmapUtils.nullSafeEquals(file.getCanonicalFile(), file.getAbsoluteFile()) || !GainmapUtils.nullSafeEquals(parentFile.getCanonicalFile(), parentFile.getAbsoluteFile())) {
                        ErrorReporter.report(0, "unsafe_asset_locator", "Source publication redirects");
                    } else {
                        // Expected form: "<device>:<inode>:<36-character nonce>"
                        List parts = StringUtils.split(data, new char[]{':'});
                        // Exactly three parts are required, and the third must be 36 characters of
                        // lowercase hex digits and hyphens.
                        if (parts.size() != 3 || !Pattern.compile("[0-9a-f-]{36}").matcher((CharSequence) parts.get(2)).matches()) {
                            ErrorReporter.report(0, "unsafe_asset_locator", "Invalid source reservation identity");
                        } else {
                            // O_NOFOLLOW makes the open fail if the last path component is a
                            // symbolic link.
                            FileDescriptor descriptor = Os.open(file.getAbsolutePath(), OsConstants.O_NOFOLLOW | OsConstants.O_RDONLY, 0);
                            try {
                                StructStat fstat = Os.fstat(descriptor);
                                // The open file must be regular, singly linked and exactly 36
                                // bytes long. Its "device:inode" must match the first two parts,
                                // e.g. st_dev 2049 and st_ino 77 need "2049:77".
                                if (!OsConstants.S_ISREG(fstat.st_mode) || fstat.st_nlink != 1 || fstat.st_size != 36 || !(fstat.st_dev + ":" + fstat.st_ino).equals(CollectionUtils.joinToString(CollectionUtils.take(2, parts), ":", null, null, null, 62))) {
                                    // The path checks above report and fall through to null.
                                    // Mismatches on the opened file instead throw AssetException,
                                    // which the outer catch rethrows unwrapped.
                                    throw new AssetException("unsafe_asset_locator", "Source reservation ownership changed", false);
                                }
                                // The buffer size equals the st_size checked above, so a complete
                                // read takes the whole file.
                                byte[] nonce = new byte[36];
                                int complete = 0;
                                // read may return fewer bytes than asked for. A zero or negative
                                // return means the file ended early.
                                while (complete < 36) {
                                    int read = Os.read(descriptor, nonce, complete, 36 - complete);
                                    if (read <= 0) {
                                        throw new AssetException("unsafe_asset_locator", "Source reservation is incomplete", false);
                                    }
                                    complete += read;
                                }
                                // The bytes are decoded with Encodings.DEFAULT and must equal the
                                // third identity part exactly.
                                if (!new String(nonce, Encodings.DEFAULT).equals(parts.get(2))) {
                                    throw new AssetException("unsafe_asset_locator", "Source reservation nonce changed", false);
                                }
                                // lstat on the path after the read confirms the path still names
                                // the same regular, singly linked inode that was read.
                                StructStat stat = Os.lstat(file.getAbsolutePath());
                                if (stat.st_dev != fstat.st_dev || stat.st_ino != fstat.st_ino || !OsConstants.S_ISREG(stat.st_mode) || stat.st_nlink != 1) {
                                    throw new AssetException("unsafe_asset_locator", "Source reservation path changed", false);
                                }
                                return kotlin.Unit.INSTANCE;
                            } finally {
                                // Runs on every way out of the try, including each thrown
                                // AssetException, so the descriptor is closed on success and on
                                // failure.
                                Os.close(descriptor);
                            }
                        }
                    }
                    // When a check above reports, the result is null rather than Unit.
                    return null;
                }
                case 13: {
                    // Case 13 applies case 12's parent and canonical-path checks to the incoming
                    // file only, then requires it to be a regular file before moving it over
                    // publication.
                    File incoming = (File) first;
                    File publication = (File) second;
                    File parentFile = incoming.getParentFile();
                    if (parentFile == null) {
                        ErrorReporter.report(0, "unsafe_asset_locator", "Source incoming publication has no parent");
                    } else if (!GainmapUtils.nullSafeEquals(incoming.getCanonicalFile(), incoming.getAbsoluteFile()) || !GainmapUtils.nullSafeEquals(parentFile.getCanonicalFile(), parentFile.getAbsoluteFile())) {
                        ErrorReporter.report(0, "unsafe_asset_locator", "Source incoming publication redirects");
                    } else {
                        MediaUtil.requireRegularFile(incoming);
                        // rename(2) replaces an existing publication in one step.
                        Os.rename(incoming.getAbsolutePath(), publication.getAbsolutePath());
                        // Unit marks a completed move; a reported check falls through to null
                        // below.
                        return kotlin.Unit.INSTANCE;
                    }
                    return null;
                }
                case 14: {
                    // first must be a MediaCodec and second a Boolean. Unboxing a null flag throws
                    // NullPointerException before anything is released.
                    MediaCodec mediaCodec = (MediaCodec) first;
                    boolean booleanValue = ((Boolean) second).booleanValue();
                    // stop runs only when the flag is set. A failing stop is ignored, so release
                    // still runs.
                    if (booleanValue) {
                        try {
                            mediaCodec.stop();
                        } catch (Throwable ignored) {
                        }
                    }
                    // Not guarded: a failure from release propagates out of invoke.
                    mediaCodec.release();
                    return kotlin.Unit.INSTANCE;
                }
                case 15: {
                    // Only the codec in second is used; first is ignored.
                    MediaCodec mediaCodec = (MediaCodec) second;
                    Object codecName = "unavailable";
                    Object name;
                    try {
                        // A failure reading the codec name is recorded as "unavailable" instead of
                        // propagating.
                        name = mediaCodec.getName();
                    } catch (Throwable error) {
                        // ErrorHolder marks a failed read so that the check below can tell it
                        // apart from a real name.
                        name = new ErrorHolder(error);
                    }
                    if (!(name instanceof ErrorHolder)) {
                        codecName = name;
                    }
                    // The log call runs even when the name could not be read, so every selected
                    // decoder start is recorded.
                    CodecLogger.logDecoder((String) codecName, "decoder_start", "selected");
                    return kotlin.Unit.INSTANCE;
                }
                // Same as case 14.
                case 16: {
                    MediaCodec mediaCodec = (MediaCodec) first;
                    boolean booleanValue = ((Boolean) second).booleanValue();
                    if (booleanValue) {
                        try {
                            mediaCodec.stop();
                        } catch (Throwable ignored) {
                        }
                    }
                    mediaCodec.release();
                    return kotlin.Unit.INSTANCE;
                }
                case 17: {
                    // Same as case 15, recorded as an encoder start.
                    MediaCodec mediaCodec = (MediaCodec) second;
                    Object codecName = "unavailable";
                    Object name;
                    try {
                        name = mediaCodec.getName();
                    } catch (Throwable error) {
                        name = new ErrorHolder(error);
                    }
                    if (!(name instanceof ErrorHolder)) {
                        codecName = name;
                    }
                    CodecLogger.logEncoder((String) codecName, "encoder_start", "selected");
                    return kotlin.Unit.INSTANCE;
                }
                case 18: {
                    // first is ignored. For example, {status=running, id=5} becomes a map with
                    // status failed, code cancelled and id 5, while a map with status complete is
                    // returned as the same object.
                    Map map = (Map) second;
                    // Any status other than complete or failed, including none, is merged with
                    // status failed and code cancelled. Finished maps are returned as they are.
                    return !CollectionUtils.contains(SetUtils.setOf(new String[]{"complete", "failed"}), map.get("status")) ? MapUtils.plus(map, MapUtils.mapOf(new KeyValue("status", "failed"), new KeyValue("code", "cancelled"))) : map;
                }
                case 19: {
                    // Identical to case 18.
                    Map map = (Map) second;
                    return !CollectionUtils.contains(SetUtils.setOf(new String[]{"complete", "failed"}), map.get("status")) ? MapUtils.plus(map, MapUtils.mapOf(new KeyValue("status", "failed"), new KeyValue("code", "cancelled"))) : map;
                }
                case 20:
                    // Returns first unchanged and ignores second, the same as the default branch.
                    return first;
                case 21:
                    // A non-null argument is reported as unexpected. The result is always null.
                    if (first != null) {
                        ErrorReporter.reportUnexpected();
                    }
                    return null;
                default:
                    return first;
            }
        } catch (Throwable thrown) {
            // Checked file and OS exceptions pass through unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (file and OS errors) without declaring them on invoke.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so the throwable is thrown as it is, never
        // wrapped. The method never returns normally; callers write throw only to end their
        // branch.
        throw (T) thrown;
    }
}
