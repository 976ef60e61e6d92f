/*
 * One class implements eight callback interfaces. Each callback casts first and second to the two
 * objects it needs, and kind chooses between variants only inside invoke and runDatabaseTask. An
 * instance must therefore be built with the pair that matches the interface it is called through,
 * or the casts throw ClassCastException. The callbacks post billing results, fan events out to
 * listeners, load a batch of persisted events with their metadata, match codecs, delete events or
 * record dropped counts, relay playback events, update player state, and run the gallery-save
 * command with its permission request.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaCodecInfo;
import android.os.Build;

import dev.local.videoeditor.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public final class PairCallbacks implements ListenerEvent, DatabaseFunction, Invocable, IterationEvent, RetryableRunnable, ItemConsumer, MatcherCallback, CallableTask {
    /**
     * Read only by invoke and runDatabaseTask; the other callbacks ignore it.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * kind chooses the meaning of first and second in each callback.
     */
    public PairCallbacks(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes kind to 9 so invoke forwards payload to ExportListener.onEvent; the long argument is
     * unused.
     */
    public PairCallbacks(EventTime eventTime, Object payload, long ignored) {
        this.kind = 9;
        this.first = eventTime;
        this.second = payload;
    }

    public final void postResult(ResponseStatus responseStatus) {
        BillingConnector billingController = (BillingConnector) this.first;
        BillingOwner billingOwner = (BillingOwner) this.second;
        // getClass is called only so a null responseStatus throws NullPointerException before
        // anything is posted.
        responseStatus.getClass();
        // The result is delivered on the controller's main handler, not on the calling thread.
        billingController.mainHandler.post(new ThreeSlotRunnable(billingController, billingOwner, responseStatus, 4));
    }

    @Override
    public final void accept(Object obj) {
        // Passes the pair's two halves and the payload to each listener it is called for, so one
        // instance serves every listener in a set.
        ListenerPair listenerPair = (ListenerPair) this.first;
        EventPayload eventPayload = (EventPayload) this.second;
        ((ListenerInterface) obj).onEvent(listenerPair.first, listenerPair.second, eventPayload);
    }

    @Override
    public final Object apply(Object obj) {
        // first must be the EventStore, second the TransportContext whose events are loaded first,
        // and obj the open database. The returned list has metadata from event_metadata merged
        // into every event that has rows there.
        EventStore eventStore = (EventStore) this.first;
        TransportContext transportContext = (TransportContext) this.second;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        EventStoreConfig eventStoreConfig = eventStore.config;
        // The first query fills up to loadBatchSize for the given context.
        ArrayList queryEvents = eventStore.queryEvents(database, transportContext, eventStoreConfig.loadBatchSize);
        // Fill the remaining batch with events of the other priorities.
        for (JobPriority eventPriority : JobPriority.values()) {
            // Priorities equal to firstBufferInfo are skipped. The loop stops once the batch is
            // full, so later priorities get only what is left.
            if (eventPriority != transportContext.firstBufferInfo) {
                // remaining is the room left in the batch. With a batch size of 200 and 150 events
                // loaded, this priority can add at most 50.
                int remaining = eventStoreConfig.loadBatchSize - queryEvents.size();
                if (remaining <= 0) {
                    break;
                }
                TransportContextBuilder builder = TransportContext.builder();
                builder.setTransport(transportContext.transport);
                if (eventPriority == null) {
                    ErrorReporter.report("Null priority");
                    // A null priority is reported and the whole load answers null instead of a
                    // partial batch.
                    return null;
                }
                builder.priority = eventPriority;
                builder.payload = transportContext.payload;
                // Each query uses a copy of the context in which only the priority changes;
                // transport and payload are kept.
                queryEvents.addAll(eventStore.queryEvents(database, builder.build(), remaining));
            }
        }
        HashMap hashMap = new HashMap();
        // Builds "event_id IN (1,2,3)" from the loaded ids, comma-separated with none after the
        // last.
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < queryEvents.size(); i++) {
            sb.append(((PersistedEvent) queryEvents.get(i)).id);
            if (i < queryEvents.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        // Only three columns are read, in the order that getLong(0), getString(1) and getString(2)
        // below expect.
        Cursor query = database.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), (String[]) null, (String) null, (String) null, (String) null);
        try {
            while (query.moveToNext()) {
                // Boxed to a Long key; the lookups below by persistedEvent.id are boxed the same
                // way, so they find the same set.
                long eventId = query.getLong(0);
                // Metadata rows are grouped per event id. Each id gets a HashSet, so repeated
                // pairs count once.
                Set set = (Set) hashMap.get(eventId);
                if (set == null) {
                    set = new HashSet();
                    hashMap.put(eventId, set);
                }
                set.add(new KeyValuePair(query.getString(1), query.getString(2)));
            }
        } finally {
            // Closed in finally so the cursor is released even if a read throws.
            query.close();
        }
        ListIterator listIterator = queryEvents.listIterator();
        while (listIterator.hasNext()) {
            PersistedEvent persistedEvent = (PersistedEvent) listIterator.next();
            long id = persistedEvent.id;
            // Events without metadata rows are kept unchanged.
            if (!hashMap.containsKey(id)) {
                continue;
            }
            // Each metadata pair is added to a builder copy of the event, and the rebuilt event
            // keeps its id and transport context.
            AccountStore eventBuilder = persistedEvent.event.toBuilder();
            for (KeyValuePair keyValuePair : (Set<KeyValuePair>) hashMap.get(id)) {
                eventBuilder.putMetadata(keyValuePair.key, keyValuePair.value);
            }
            // Replaces the event in place, so batch order stays as loaded.
            listIterator.set(new PersistedEvent(id, persistedEvent.transportContext, eventBuilder.build2()));
        }
        return queryEvents;
    }

    @Override
    public final int matchCodec(MediaCodecInfo mediaCodecInfo) {
        String mimeType = (String) this.first;
        CodecRequirement codecRequirement = (CodecRequirement) this.second;
        // Throws NullPointerException here when the requirement is null, before the codec is
        // inspected.
        codecRequirement.getClass();
        // Gives 0 for a matching codec and Integer.MAX_VALUE otherwise.
        return CodecMatcher.matches(mediaCodecInfo, mimeType, codecRequirement) ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public final Object runDatabaseTask() {
        // Kind 16 deletes the given events; every other kind treats second as a map from key to
        // dropped count.
        int kind = this.kind;
        Object obj = this.second;
        EventRepository eventRepository = (EventRepository) this.first;
        switch (kind) {
            case 16:
                Iterable<PersistedEvent> iterable = (Iterable) obj;
                EventStore eventStore = eventRepository.store;
                eventStore.getClass();
                // With no events nothing is deleted, so an empty id list never reaches the
                // statement.
                if (iterable.iterator().hasNext()) {
                    eventStore.writableDatabase().compileStatement("DELETE FROM events WHERE _id in ".concat(EventStore.placeholders(iterable))).execute();
                }
                return null;
            default:
                // Each key's count is recorded as dropped with FailureReason.INVALID_PAYLOD.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) obj).entrySet()) {
                    EventStore fallbackStore = eventRepository.fallbackStore;
                    // The Integer count is widened to long for recordDroppedEvent; a value that is
                    // not an Integer fails the cast.
                    long count = ((Integer) entry.getValue()).intValue();
                    String key = (String) entry.getKey();
                    fallbackStore.recordDroppedEvent(count, FailureReason.INVALID_PAYLOD, key);
                }
                return null;
        }
    }

    @Override
    public final void dispatchEvent(Object obj, SparseBooleanHolder flags) {
        PlaybackEventCollector collector = (PlaybackEventCollector) this.first;
        Renderer renderer = (Renderer) this.second;
        ((ExportListener) obj).onEvents(renderer, new ValueCell(flags, collector.eventTimes));
    }

    @Override
    public final void invoke(Object obj) {
        // Each case casts first and second to the types its listener method takes, so a kind
        // paired with the wrong objects throws ClassCastException.
        switch (this.kind) {
            case 1:
                ((ExportListener) obj).onRouteChanged((EventTime) this.first, (RouteMode) this.second);
                return;
            case 3:
                ((ExportListener) obj).onMediaChanged((EventTime) this.first, (TrackInfo) this.second);
                return;
            case 4:
                ((ExportListener) obj).onPlaybackFailed((EventTime) this.first, (RenderException) this.second);
                return;
            case 5:
                VideoSize videoSize = (VideoSize) this.second;
                ((ExportListener) obj).onVideoSizeChanged((EventTime) this.first, videoSize);
                int width = videoSize.width;
                return;
            case 6:
                ((ExportListener) obj).onTrackSelection((EventTime) this.first, (EventPayload) this.second);
                return;
            case 7:
                ((ExportListener) obj).onMetadata((EventTime) this.first, (MetadataInfo) this.second);
                return;
            case 8:
                ((ExportListener) obj).onPlaybackInfo((EventTime) this.first, (PlaybackInfo) this.second);
                return;
            case 9:
                ((ExportListener) obj).onEvent((EventTime) this.first, this.second);
                return;
            // Any kind other than 1 and 3 through 9 is treated as a frame callback, with first a
            // CharStream whose holder is a RendererHolder.
            default:
                Object frameInfo = this.second;
                RenderTarget renderTarget = ((RendererHolder) ((CharStream) this.first).holder).target;
                // Null check on the render target before the listener is called.
                renderTarget.getClass();
                ((FrameListener) obj).onFrame(renderTarget, (FrameInfo) frameInfo);
                return;
        }
    }

    @Override
    public final void run() {
        PlayerCore playerCore = (PlayerCore) this.first;
        ValueCell valueCell = (ValueCell) this.second;
        // Stores the resolved value in pending, starting from playerCore.defaults.
        playerCore.pending.set(playerCore.resolve(valueCell, playerCore.defaults, 0));
    }

    @Override
    public final void handleCommand(FrameSizeController frameSizeController, ResultCallback resultCallback) {
        // first must be the AssetStore and second the activity; only the gallery save uses the
        // activity.
        AssetStore assetStore = (AssetStore) this.first;
        MainActivity mainActivity = (MainActivity) this.second;
        frameSizeController.getClass();
        // Only this command is handled here; all others go to assetStore.
        if (((String) frameSizeController.name).equals("saveCompletedExportToGallery")) {
            CommandsBuilder commandsBuilder = mainActivity.permissionRequest;
            // Storage permission is only needed before Android 10.
            int needsPermission = 1;
            // checkSelfPermission returns 0 for a granted permission. On API 28 without the grant
            // needsPermission stays 1; on API 30 it becomes 0 whatever the grant.
            if (Build.VERSION.SDK_INT >= 29 || mainActivity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                needsPermission = 0;
            }
            // The save task and the failure reporter share resultCallback, so whichever path runs
            // answers the same caller.
            SourceChannelTask sourceChannelTask = new SourceChannelTask(assetStore, frameSizeController, resultCallback, 4);
            FailureCause failureCause = new FailureCause(resultCallback);
            commandsBuilder.getClass();
            // Checks run in order: a built state fails with "invalid_state", and a request already
            // waiting fails with "busy".
            if (commandsBuilder.built) {
                failureCause.invoke("invalid_state");
            } else if (((PendingResult) commandsBuilder.delegate) != null) {
                failureCause.invoke("busy");
            } else if (needsPermission == 0) {
                // Nothing to ask for, so the save runs at once on this thread.
                sourceChannelTask.invoke();
            } else {
                // The pending result is stored before the permission request so the response can
                // complete it.
                commandsBuilder.delegate = new PendingResult(sourceChannelTask, failureCause);
                try {
                    mainActivity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, mainActivity.storageRequestCode);
                } catch (Exception e) {
                    // If the request throws, the pending result is cleared and reported as
                    // "permission_denied", so no request is left waiting.
                    PendingResult pendingResult = (PendingResult) commandsBuilder.delegate;
                    commandsBuilder.delegate = null;
                    if (pendingResult != null) {
                        pendingResult.failed.invoke("permission_denied");
                    }
                }
            }
        } else {
            // Every other command name goes to assetStore with the same callback, so assetStore
            // answers it.
            assetStore.handle(frameSizeController, resultCallback);
        }
    }
}
