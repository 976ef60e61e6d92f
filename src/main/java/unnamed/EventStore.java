/*
 * Keeps outgoing events in a local SQLite database until upload. persist stores an event with its
 * context and metadata, or counts it as dropped when the store or payload is too large;
 * queryEvents reads a context's events oldest first; deleteEvents removes uploaded ones;
 * recordFailure bumps attempt counts and drops events that reach the limit. Contexts are matched
 * by backend name, priority ordinal and Base64 extras. Every method uses the helper's shared
 * writable database.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * The SQLite store of events waiting for upload: one row per transport context, per event and per
 * event metadata pair, plus counts of dropped events per log source and reason. Events past the
 * size limit are dropped (CACHE_FULL) instead of stored.
 */
public final class EventStore extends SQLiteOpenHelper {
    /**
     * File name of the database; a different name would open a new, empty database.
     */
    public static final String DB_NAME = "com.google.android.datatransport.events";
    /**
     * onUpgrade does nothing, so raising this version would leave the existing tables as they are.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Supplies the storage and per-row payload limits checked in persist.
     */
    public final EventStoreConfig config;
    public final MillisClock wallClock;

    public EventStore(Context context, EventStoreConfig config, MillisClock wallClock) {
        super(context, DB_NAME, null, SCHEMA_VERSION);
        this.config = config;
        this.wallClock = wallClock;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per distinct backend, priority and extras; next_request_ms starts at 0 until
        // recordNextCallTime sets it.
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT, next_request_ms INTEGER NOT NULL DEFAULT 0)");
        // SQLite treats NULLs as distinct in unique indexes, so contexts with null extras are not
        // deduplicated here; ensureContext looks a context up before inserting it.
        db.execSQL("CREATE UNIQUE INDEX contexts_backend_priority_extras on transport_contexts(backend_name, priority, extras)");
        // Deleting a context cascades to its events, but only when foreign keys are on (see
        // onConfigure).
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL, payload_encoding TEXT, payload BLOB NOT NULL, code INTEGER, num_attempts INTEGER NOT NULL, FOREIGN KEY (context_id) REFERENCES transport_contexts(_id) ON DELETE CASCADE)");
        db.execSQL("CREATE INDEX events_backend_id on events(context_id)");
        db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL, FOREIGN KEY (event_id) REFERENCES events(_id) ON DELETE CASCADE)");
        // Keyed by source and reason, so recordDroppedEvent keeps one running count per pair.
        db.execSQL("CREATE TABLE log_event_dropped (log_source VARCHAR(45) NOT NULL, reason INTEGER NOT NULL, events_dropped_count BIGINT NOT NULL, PRIMARY KEY(log_source, reason))");
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // SQLite leaves foreign keys off on each new connection; without this the ON DELETE
        // CASCADE clauses would not run.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final SQLiteDatabase writableDatabase() {
        return getWritableDatabase();
    }

    /** "(id1,id2,...)" of the events' row ids. */
    public static String placeholders(Iterable<PersistedEvent> events) {
        // Example: ids 3 and 7 give "(3,7)"; no events give "()", which is not valid SQL, so both
        // callers return early on empty input.
        StringBuilder sb = new StringBuilder("(");
        Iterator<PersistedEvent> it = events.iterator();
        while (it.hasNext()) {
            sb.append(it.next().id);
            if (it.hasNext()) {
                sb.append(',');
            }
        }
        sb.append(')');
        return sb.toString();
    }

    private static String extrasKey(TransportContext context) {
        // Insert and lookup use the same Base64 call, so the stored text and the search text match
        // exactly.
        return context.payload == null ? null : Base64.encodeToString(context.payload, Base64.DEFAULT);
    }

    /** The row id of the context, or null when it has none. */
    public final Long contextId(SQLiteDatabase db, TransportContext context) {
        String extras = extrasKey(context);
        // SQL "= ?" never matches NULL, hence the separate "is null" form when there are no
        // extras.
        String where = extras == null ? "backend_name = ? and priority = ? and extras is null" : "backend_name = ? and priority = ? and extras = ?";
        String[] args = extras == null
                ? new String[]{context.transport, String.valueOf(context.firstBufferInfo.ordinal())}
                : new String[]{context.transport, String.valueOf(context.firstBufferInfo.ordinal()), extras};
        try (Cursor cursor = db.query("transport_contexts", new String[]{"_id"}, where, args, null, null, null)) {
            // Returns the first matching row id.
            return cursor.moveToNext() ? cursor.getLong(0) : null;
        }
    }

    private long ensureContext(SQLiteDatabase db, TransportContext context) {
        // Lookup then insert; persist runs this inside its transaction, so context and event are
        // committed together.
        Long id = contextId(db, context);
        if (id != null) {
            return id;
        }
        ContentValues values = new ContentValues();
        values.put("backend_name", context.transport);
        values.put("priority", context.firstBufferInfo.ordinal());
        values.put("next_request_ms", 0);
        values.put("extras", extrasKey(context));
        return db.insert("transport_contexts", null, values);
    }

    private long storageSize(SQLiteDatabase db) {
        // Size is total pages times page size, e.g. 100 pages of 4096 bytes give 409600;
        // page_count includes free pages, so deleted rows shrink nothing until the file is
        // compacted.
        long pageCount = android.database.DatabaseUtils.longForQuery(db, "PRAGMA page_count", null);
        return pageCount * db.getPageSize();
    }

    /** Stores the event; -1 when it was dropped because the store is full. */
    public final long persist(TransportContext context, EncodedEvent event) {
        SQLiteDatabase db = writableDatabase();
        // One transaction covers the checks, the context row, the event and its metadata; an
        // exception rolls all of them back.
        db.beginTransaction();
        try {
            // When the store is already at or past its limit, nothing is inserted and the drop is
            // counted under the event's transport name.
            if (storageSize(db) >= config.maxStorageSizeInBytes) {
                recordDroppedEvent(1L, FailureReason.CACHE_FULL, event.transportName);
                // Marked successful so the drop count is committed even though no event was
                // stored.
                db.setTransactionSuccessful();
                return -1L;
            }
            long contextId = ensureContext(db, context);
            byte[] bytes = event.encodedPayload.bytes;
            // Checked after ensureContext, so a new context row is committed even when its
            // oversized event is dropped.
            if (bytes.length > config.maxBlobByteSizePerRow) {
                recordDroppedEvent(1L, FailureReason.PAYLOAD_TOO_BIG, event.transportName);
                db.setTransactionSuccessful();
                return -1L;
            }
            ContentValues values = new ContentValues();
            values.put("context_id", contextId);
            values.put("transport_name", event.transportName);
            values.put("timestamp_ms", event.eventMillis);
            values.put("uptime_ms", event.uptimeMillis);
            values.put("payload_encoding", event.encodedPayload.encoding.name);
            values.put("code", event.code);
            // Attempts start at 0; recordFailure raises them by one per failed upload.
            values.put("num_attempts", 0);
            values.put("payload", bytes);
            long eventId = db.insert("events", null, values);
            // Each metadata pair becomes one row; keys and values are cast to String, so a
            // non-string entry throws and rolls back the whole insert.
            for (Object entry : event.autoMetadata.entrySet()) {
                ContentValues metadata = new ContentValues();
                metadata.put("event_id", eventId);
                metadata.put("name", (String) ((Map.Entry) entry).getKey());
                metadata.put("value", (String) ((Map.Entry) entry).getValue());
                db.insert("event_metadata", null, metadata);
            }
            db.setTransactionSuccessful();
            return eventId;
        } finally {
            // Commits only if setTransactionSuccessful was reached; otherwise everything written
            // in this call is undone.
            db.endTransaction();
        }
    }

    /** Up to limit stored events of the context, oldest first, without their metadata. */
    public final ArrayList queryEvents(SQLiteDatabase db, TransportContext context, int limit) {
        ArrayList events = new ArrayList();
        Long contextId = contextId(db, context);
        // An unknown context cannot have events, so the empty list is returned without querying.
        if (contextId == null) {
            return events;
        }
        try (Cursor cursor = db.query("events",
                new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code"},
                "context_id = ?", new String[]{contextId.toString()}, null, null, "_id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                // A null encoding is read back as "proto".
                String encoding = cursor.isNull(4) ? "proto" : cursor.getString(4);
                Integer code = cursor.isNull(6) ? null : cursor.getInt(6);
                EncodedEvent event = new EncodedEvent(cursor.getString(1), code,
                        new EncodedPayload(new Encoding(encoding), cursor.getBlob(5)),
                        cursor.getLong(2), cursor.getLong(3), new java.util.HashMap());
                events.add(new PersistedEvent(cursor.getLong(0), context, event));
            }
        }
        return events;
    }

    /** Whether events wait for upload in the context. */
    public final boolean hasPendingEventsFor(TransportContext context) {
        // Opens the writable database even though this method only reads.
        SQLiteDatabase db = writableDatabase();
        Long contextId = contextId(db, context);
        if (contextId == null) {
            return false;
        }
        // LIMIT 1: one row is enough to prove that events are waiting.
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()})) {
            return cursor.moveToNext();
        }
    }

    /** Removes uploaded events. */
    public final void deleteEvents(Iterable<PersistedEvent> events) {
        // Skips the statement for an empty input, which would otherwise produce "IN ()".
        if (events.iterator().hasNext()) {
            // The ids come from stored rows and are inlined into the SQL text as numbers.
            writableDatabase().compileStatement("DELETE FROM events WHERE _id in " + placeholders(events)).execute();
        }
    }

    /** Counts one more failed upload for each event; events past the limit are dropped. */
    public final void recordFailure(Iterable<PersistedEvent> events, int maxAttempts) {
        if (!events.iterator().hasNext()) {
            return;
        }
        SQLiteDatabase db = writableDatabase();
        db.beginTransaction();
        try {
            // Only the passed events are incremented.
            db.compileStatement("UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in " + placeholders(events)).execute();
            // Counts every event at or over maxAttempts, not only those just incremented, grouped
            // by transport name, which serves as the log source; e.g. with maxAttempts 3 an event
            // failing a third time is counted here.
            try (Cursor cursor = db.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= ? GROUP BY transport_name",
                    new String[]{String.valueOf(maxAttempts)})) {
                while (cursor.moveToNext()) {
                    recordDroppedEvent(cursor.getInt(0), FailureReason.MAX_RETRIES_REACHED, cursor.getString(1));
                }
            }
            // Deleted with the same threshold inside the same transaction, so exactly the counted
            // rows are removed.
            db.delete("events", "num_attempts >= ?", new String[]{String.valueOf(maxAttempts)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Adds count to the dropped events of the log source for the reason. */
    public final void recordDroppedEvent(long count, FailureReason reason, String logSource) {
        SQLiteDatabase db = writableDatabase();
        // The reason is stored by its number, not by its name.
        String[] key = {logSource, String.valueOf(reason.number)};
        boolean exists;
        // Check then update or insert; within persist and recordFailure this runs inside the
        // caller's transaction on the same database.
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", key)) {
            exists = cursor.getCount() > 0;
        }
        if (exists) {
            // An existing pair gets count added; e.g. 2 stored plus 1 gives 3.
            db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
                    new Object[]{count, logSource, reason.number});
        } else {
            ContentValues values = new ContentValues();
            values.put("log_source", logSource);
            values.put("reason", reason.number);
            values.put("events_dropped_count", count);
            db.insert("log_event_dropped", null, values);
        }
    }

    /** Sets when the context may next upload. */
    public final void recordNextCallTime(TransportContext context, long timestampMs) {
        SQLiteDatabase db = writableDatabase();
        // Creates the context row if it is missing, so the time is stored even for a context that
        // has never stored an event.
        long contextId = ensureContext(db, context);
        ContentValues values = new ContentValues();
        values.put("next_request_ms", timestampMs);
        db.update("transport_contexts", values, "_id = ?", new String[]{String.valueOf(contextId)});
    }
}
