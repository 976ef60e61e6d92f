/*
 * A two-argument callback whose behavior is fixed by the kind code given at construction. The
 * owner, payload and context fields hold captured values, and each branch casts them back to its
 * own types. Kinds 0 and 4 confirm a draft's playback position on a PreviewSession, then either
 * emit a position event or send an error. Kinds 1 and 2 first check an open SourceHostController
 * operation, then pass their result to the supplied reply function: either a list of source
 * records whose marker files are absent, or one hidden source id. Any other kind records clamped
 * editing-copy progress for a task id, and any throwable is rethrown unchanged.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DispatchingFunction implements Function2 {
    /**
     * Selects the branch in invoke: 0, 1, 2 and 4 have their own cases, and any other value runs
     * the progress branch.
     */
    public final int kind;

    /**
     * Captured values whose runtime types depend on kind; each branch casts them on entry, so a
     * mismatched kind fails with ClassCastException.
     */
    public final Object owner;

    public final Object payload;

    public final Object context;

    public DispatchingFunction(Object owner, Object payload, Object context, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.context = context;
    }

    /**
     * Kind 4: the restore of the confirmed draft display after a failed update reached the screen;
     * the update is then answered with its error.
     */
    public DispatchingFunction(PreviewSession session, DraftRecord draft, PositionListener envelope, ResultCallback callback, AssetException error, long sequence) {
        // The extra values are set after delegating because the general constructor does not take
        // them; only the kind 4 branch reads them.
        this(session, draft, envelope, 4);
        this.callback = callback;
        this.error = error;
        this.sequence = sequence;
    }

    /**
     * Left null by the general constructor; read only by the kind 4 branch.
     */
    public ResultCallback callback;

    public AssetException error;

    /**
     * Sequence used to build the draft payload sent with the error, in place of the draft's
     * confirmedSequence used by kind 0.
     */
    public long sequence;

    @Override
    public final Object invoke(Object p1, Object p2) {
        // All branches sit in one try so that checked exceptions from the called code leave
        // through sneakyThrow without being wrapped.
        try {
            switch (kind) {
                case 0: {
                    PreviewSession session = (PreviewSession) owner;
                    DraftRecord draft = (DraftRecord) payload;
                    PositionListener listener = (PositionListener) context;
                    Long positionUs = (Long) p1;
                    Map geometry = (Map) p2;
                    // Playback state and lastEnvelope are updated before the event is built; the
                    // event reports the same value as both positionUs and presentedPositionUs,
                    // copies displayRevision from the draft description and states paused.
                    session.playbackState.confirm(draft, positionUs.longValue());
                    session.lastEnvelope = listener;
                    Map description = PreviewSession.draftPayload(draft, draft.confirmedSequence);
                    session.emitEvent(listener, "position", MapUtils.plus(description,
                            MapUtils.mapOf(new KeyValue("positionUs", positionUs),
                                    new KeyValue("presentedPositionUs", positionUs),
                                    new KeyValue("displayRevision", description.get("displayRevision")),
                                    new KeyValue("geometry", geometry),
                                    new KeyValue("state", "paused"))));
                    return kotlin.Unit.INSTANCE;
                }
                case 1: {
                    SourceHostController controller = (SourceHostController) owner;
                    FrameSizeController call = (FrameSizeController) payload;
                    ResultCallback picker = (ResultCallback) context;
                    Registration operation = (Registration) p1;
                    Function1 reply = (Function1) p2;
                    // Checked before any store is read or the reply is sent.
                    controller.ensureOperationOpen(operation);
                    ArrayList records;
                    // listSourceRecords lists only source-cache records; any other method name
                    // also merges in records read from the registry directory.
                    if (((String) call.method).equals("listSourceRecords")) {
                        ArrayList missing = new ArrayList<>();
                        for (Object item : controller.sourceCache().listRecords()) {
                            SourceRecord record = (SourceRecord) item;
                            FileLockStore store = controller.storageRoot;
                            String id = record.sourceId;
                            boolean exists;
                            // Each marker lookup holds the store's monitor, matching other code
                            // that synchronizes on the same store.
                            synchronized (store) {
                                exists = store.markerFile(id, false).exists();
                            }
                            // Only records without a marker file are reported; a record whose
                            // marker exists is left out.
                            if (!exists) {
                                missing.add(item);
                            }
                        }
                        // Second pass turns the kept records into what getParameters returns, with
                        // the list presized from the filtered count.
                        records = new ArrayList<>(CollectionUtil.capacityFor(missing));
                        for (Object item : missing) {
                            records.add(((SourceRecord) item).getParameters());
                        }
                    } else {
                        // V1 records from the source store, V2 records read from the document
                        // store's registry directory.
                        List indexed = controller.sourceCache().listRecords();
                        AssetSourceStore registry = controller.documentCache();
                        List registered;
                        // The registry's monitor is held for the whole directory scan, including
                        // the recovery in the catch.
                        synchronized (registry) {
                            registry.ensureDirectories();
                            ArrayList loaded = new ArrayList<>();
                            File[] files = registry.registryDir.listFiles();
                            // listFiles returns null when the directory cannot be listed, which
                            // ends the whole listing with an io_error AssetException.
                            if (files == null) {
                                throw new AssetException("io_error", "Cannot read source registry", false);
                            }
                            for (File file : files) {
                                // Only names ending in .record count, and the id is the name
                                // without that suffix, so abc.record gives abc.
                                if (file.getName().endsWith(".record")) {
                                    String id = StringUtils.removeSuffix(file.getName(), ".record");
                                    // An id is read only when it matches the source name pattern,
                                    // was not marked unsafe by an earlier failed read, and has no
                                    // pending record file.
                                    if (MediaFileNames.SOURCE_NAME_PATTERN.isValid(id) && !registry.unsafeIds.contains(id)
                                            && !registry.recordFile(id, "pending").exists()) {
                                        try {
                                            // Lets the catch below accept the exception even if it is checked.
                                            if (false) {
                                                throw (AssetException) null;
                                            }
                                            loaded.add(registry.getRecord(id));
                                        } catch (AssetException e) {
                                            // Directories are re-ensured after a failed read,
                                            // before the error code is checked.
                                            registry.ensureDirectories();
                                            // Errors with codes outside this set propagate and
                                            // abort the whole listing, while listed codes only
                                            // drop this id.
                                            if (!SetUtils.setOf(new String[]{"io_error", "asset_unavailable",
                                                    "asset_content_mismatch", "unsafe_asset_locator",
                                                    "decode_failed", "invalid_argument"}).contains(e.code)) {
                                                throw e;
                                            }
                                            // Skip records that failed with a known error from now on.
                                            registry.unsafeIds.add(id);
                                        }
                                    }
                                }
                            }
                            // Registry records are sorted with RecordOrder(1), appended after the
                            // source-cache records, and the combined list is then sorted again
                            // with RecordOrder(0).
                            registered = ListUtil.sortedWith(loaded, new RecordOrder(1));
                        }
                        ArrayList combined = ListUtil.plus(indexed, registered);
                        Iterable sorted = ListUtil.sortedWith(combined, new RecordOrder(0));
                        ArrayList missing = new ArrayList<>();
                        // Same marker filter as the first branch, now over the merged and sorted
                        // list, whose items are read as ShareRecord.
                        for (Object item : sorted) {
                            ShareRecord entry = (ShareRecord) item;
                            FileLockStore store = controller.storageRoot;
                            String sourceId = entry.sourceId();
                            boolean exists;
                            synchronized (store) {
                                exists = store.markerFile(sourceId, false).exists();
                            }
                            if (!exists) {
                                missing.add(item);
                            }
                        }
                        records = new ArrayList<>(CollectionUtil.capacityFor(missing));
                        for (Object item : missing) {
                            records.add(((ShareRecord) item).getParameters());
                        }
                    }
                    // The reply function is called only once the full list is built, wrapped in a
                    // TaskRunner together with the picker.
                    reply.invoke(new TaskRunner(picker, 10, records));
                    return kotlin.Unit.INSTANCE;
                }
                case 2: {
                    SourceHostController controller = (SourceHostController) owner;
                    String id = (String) payload;
                    ResultCallback picker = (ResultCallback) context;
                    Registration operation = (Registration) p1;
                    Function1 reply = (Function1) p2;
                    controller.ensureOperationOpen(operation);
                    // The id must name a stored record before the source is hidden.
                    controller.editCache().findRecord(id);
                    controller.storageRoot.markHidden(id);
                    // The reply carries the hidden id back together with the picker.
                    reply.invoke(new PickerReply(picker, id, 1));
                    return kotlin.Unit.INSTANCE;
                }
                case 4: {
                    PreviewSession session = (PreviewSession) owner;
                    DraftRecord draft = (DraftRecord) payload;
                    PositionListener listener = (PositionListener) context;
                    // p1 is the confirmed position; p2 is not used in this branch.
                    session.playbackState.confirm(draft, ((Long) p1).longValue());
                    session.state = "paused";
                    // The session is already paused when the error goes out, and the payload uses
                    // the stored sequence rather than draft.confirmedSequence.
                    session.sendError(listener, this.callback, this.error, PreviewSession.draftPayload(draft, this.sequence));
                    return kotlin.Unit.INSTANCE;
                }
                default: {
                    // Here the captured values are a DeadlineCall, the controller and the task id,
                    // while p1 and p2 are the done and total amounts.
                    DeadlineCall deadline = (DeadlineCall) owner;
                    ConcurrentHashMap progressById =
                            ((SourceHostController) payload).normalizedEditStatus;
                    String taskId = (String) context;
                    long doneUs = (Long) p1;
                    Long durationUs = (Long) p2;
                    long totalUs = durationUs.longValue();
                    // The deadline call runs before validation, so it happens even for progress
                    // that is then rejected.
                    deadline.invoke();
                    // A non-positive total, or a done value outside 0 to total, is reported, and
                    // null is returned instead of Unit with the stored entry left unchanged.
                    if (durationUs.longValue() <= 0 || doneUs < 0 || doneUs > totalUs) {
                        ErrorReporter.report(0, "invalid_state",
                                "Invalid editing-copy progress");
                        return null;
                    }
                    Map current = (Map) progressById.get(taskId);
                    Object currentDoneUs = current == null ? null : current.get("doneUs");
                    // Earlier done value, or 0 when there is no entry or its doneUs is not a Long.
                    long previous = currentDoneUs instanceof Long ? ((Long) currentDoneUs).longValue() : 0;
                    // Progress never moves backward and stays below the total: with total 1000 and
                    // previous 400, done 1000 stores 999 and done 300 keeps 400.
                    long nextDoneUs = Math.max(previous,
                            Math.min(doneUs, totalUs - 1));
                    // The task's entry is replaced whole by a new map rather than updated in
                    // place.
                    progressById.put(taskId, MapUtils.mapOf(new KeyValue("operationId", taskId),
                            new KeyValue("status", "running"), new KeyValue("doneUs",
                                Long.valueOf(nextDoneUs)), new KeyValue("totalUs",
                                durationUs)));
                    return kotlin.Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw is never reached and only ends the method.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows exceptions from the called code without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable, checked or not, leaves
        // unchanged.
        throw (T) thrown;
    }
}
