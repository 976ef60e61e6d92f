/*
 * Packs one of many small deferred actions into a single Function0, chosen by kind and run on the
 * two captured objects first and second. invoke casts those objects to the types its case expects,
 * so each kind must be built with matching arguments. The actions include answering result
 * callbacks, opening input streams, checking export and registry state, and locating shared media
 * files. Any Throwable escaping a case is rethrown unchanged through sneakyThrow, including
 * checked exceptions from file and stream APIs.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TaskRunner implements Function0 {

    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunner(Object first, int kind, Object second) {
        super();
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Always builds kind 1, storing the ObjectRef in second and the PreviewSession in first, the
     * reverse of the argument order.
     */
    public TaskRunner(ObjectRef first, PreviewSession second) {
        this.kind = 1;
        this.second = first;
        this.first = second;
    }

    public final Object invoke() {
        try {
            switch (this.kind) {
                // Compares by reference: true only when the session's current discard record is
                // the very instance captured in second.
                case 0: return (boolean)((DiscardRecord)((PreviewSession)this.first).playbackState.discard != ((DiscardRecord)this.second) ? false : true);
                case 1: {
                    ObjectRef exportRef = (ObjectRef)this.second;
                    PreviewSession session = (PreviewSession)this.first;
                    Object job = exportRef.value;
                    if (job == null) {
                        // throwUninitialized reports the unset exportJob; the following throw null
                        // makes sure this path cannot fall through.
                        GainmapUtils.throwUninitialized("exportJob");
                        throw null;
                    }
                    if (!((TempFile)job).finished) {
                        TempFile active = session.exportJob;
                        // The ref is read again at each step, so the value checked is whatever it
                        // holds at that moment.
                        Object current = exportRef.value;
                        if (current == null) {
                            GainmapUtils.throwUninitialized("exportJob");
                            throw null;
                        }
                        TempFile currentJob = (TempFile)current;
                        // Fails the export only when the captured job is still the session's
                        // active job and its runner has not completed, so a replaced or finished
                        // job is left alone.
                        if (active == currentJob && !currentJob.runner.isCompleted()) {
                            Object failing = exportRef.value;
                            if (failing == null) {
                                GainmapUtils.throwUninitialized("exportJob");
                                throw null;
                            }
                            PreviewSession.failExport(session, (TempFile)failing, new AssetException("export_failed", "Host closed before completed registration", false));
                        }
                    }
                    return kotlin.Unit.INSTANCE;
                }
                case 2: {
                    ResultCallback callback = (ResultCallback)this.first;
                    KeyValue[] entries = new KeyValue[2];
                    BillingConnector controller = (BillingConnector)this.second;
                    entries[0] = new KeyValue("ready", Boolean.TRUE);
                    entries[1] = new KeyValue("packageName", controller.activity.getPackageName());
                    callback.success(MapUtils.mapOf(entries));
                    return kotlin.Unit.INSTANCE;
                }
                // The closed check short-circuits, so the thunk is never invoked once the registry
                // is closed; kind 4 does the same with an ActionThunk.
                case 3: return (boolean)(!((CompletedExportRegistry)this.first).closed && ((Boolean)((Function0)this.second).invoke()).booleanValue() ? true : false);
                case 4: return (boolean)(!((CompletedExportRegistry)this.first).closed && ((Boolean)((ActionThunk)this.second).invoke()).booleanValue() ? true : false);
                case 5: return new FileInputStream(((AssetStore)this.first).files.finishStagedDownload(((CancelToken)this.second)));
                case 6: {
                    ((ResultCallback)this.first).error("asset_unavailable", ((Exception)this.second).toString(), null);
                    return kotlin.Unit.INSTANCE;
                }
                case 7: {
                    InputStream stream = ((AssetStore)this.first).context.getContentResolver().openInputStream(((Uri)this.second));
                    if (stream == null) {
                        ErrorReporter.fail(0, "permission_denied", "Cannot open selected source");
                    }
                    return stream;
                }
                case 8: {
                    IoCancellation cancellation = (IoCancellation)this.first;
                    DeadlineCall call = (DeadlineCall)this.second;
                    // Checks cancellation both before and after the call, so a cancel that arrives
                    // while the call runs still throws.
                    cancellation.throwIfCancelled();
                    call.invoke();
                    cancellation.throwIfCancelled();
                    return kotlin.Unit.INSTANCE;
                }
                case 9: {
                    ((Function1)this.first).invoke((Exception)this.second);
                    return kotlin.Unit.INSTANCE;
                }
                case 10: {
                    ResultCallback callback = (ResultCallback)this.first;
                    Map map = Collections.singletonMap("records", (ArrayList)this.second);
                    callback.success(map);
                    return kotlin.Unit.INSTANCE;
                }
                case 11: return MediaExportSupport.readDecodedFile(((File)this.first), ((kotlin.jvm.functions.Function0)this.second));
                // Covers every kind above 11 and any negative kind: it looks up the cached mp4
                // file for the preparation id, runs the ready hook, and returns the file only when
                // its length equals the expected content size.
                default: {
                    SharedMediaCache cache = (SharedMediaCache)this.first;
                    SourceShareCandidate candidate = (SourceShareCandidate)this.second;
                    File file = cache.fileFor(candidate.preparationId, "mp4");
                    if (file.isFile()) {
                        SharedFileHooks.onFileReady.invoke(file);
                        if (file.length() == candidate.content.size) {
                            return file;
                        }
                        ErrorReporter.fail(0, "asset_content_mismatch", "Sharing bytes unavailable");
                    } else {
                        ErrorReporter.fail(0, "asset_unavailable", "Sharing media missing");
                    }
                    return null;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions pass through without being wrapped, so callers see the original
            // type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. from opening streams) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown as is; the RuntimeException
        // return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
