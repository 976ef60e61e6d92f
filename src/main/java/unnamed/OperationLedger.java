/*
 * Entries go through begin, then checkpoints, then complete or a failure. begin inserts a
 * PendingEntry or answers a retry. complete stores a result, while fail, failWith and cancel store
 * a failure only when the entry holds neither a result nor a failure, and complete never replaces
 * a failure. The checkpoints record, finish and begin(id) rethrow a stored failure, so a cancel
 * from another thread stops the running operation at its next checkpoint. execute runs the
 * caller's step outside the lock, then links the source and completes the entry. entries and
 * closed are guarded by this object's monitor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The source host's operation ledgers, keyed by operationId so a retried call is replayed instead
 * of run twice. Kind 2 is the operation ledger (PendingEntry values); kind 0 the share handoff
 * ledger (SourceEntry values). At most 128 entries are kept; finished ones are dropped oldest
 * first when room is needed.
 */
public final class OperationLedger {
    /**
     * Used by begin before it inserts and by purge. When all 128 entries are still running, begin
     * refuses with busy.
     */
    public static final int LIMIT = 128;

    public final int kind;
    /**
     * Insertion-ordered, so purge visits the oldest entries first. Values are PendingEntry or
     * SourceEntry, and the methods below branch on which one they find.
     */
    public final LinkedHashMap entries = new LinkedHashMap();
    /**
     * begin, execute and record check it and throw invalid_state while it is true.
     */
    public boolean closed;

    public OperationLedger(int kind) {
        this.kind = kind;
    }

    /**
     * Opens the entry, or answers a retry: the stored result (a copy), the stored failure thrown
     * again, or busy while it runs. Another stage or other arguments under the same id conflict.
     */
    public final synchronized Map begin(String operationId, String stage, Map args) {
        if (closed) {
            throw new AssetException("invalid_state", "Source host closed", false);
        }
        PendingEntry entry = (PendingEntry) entries.get(operationId);
        if (entry != null) {
            // The arguments stored on the first call are compared with equals against the retry's,
            // so the same operationId with another stage or other arguments is a conflict, not a
            // replay.
            if (!entry.stage.equals(stage) || !entry.payload.equals(args)) {
                throw new AssetException("operation_conflict", "Operation ID payload changed", false);
            }
            // Failure is checked before result, so every retry of a cancelled or failed entry gets
            // its stored AssetException thrown again.
            if (entry.failure != null) {
                throw entry.failure;
            }
            if (entry.result != null) {
                // A copy is returned so a caller that changes the map cannot alter what later
                // retries replay.
                return new LinkedHashMap(entry.result);
            }
            // With neither a result nor a failure the first call is still running; the true flag
            // marks this error as retryable.
            throw new AssetException("busy", "Source operation already running", true);
        }
        // Eviction runs only on the insert path, and only does work once the ledger holds 128
        // entries.
        purge();
        // Still at the limit after purge means no finished entry was left to drop.
        if (entries.size() >= LIMIT) {
            throw new AssetException("busy", "Source operation ledger is full", true);
        }
        // The arguments are copied so later changes to the caller's map do not change what retries
        // are compared against. Returning null tells the caller this is a new operation that it
        // must run itself.
        entries.put(operationId, new PendingEntry(operationId, stage, new LinkedHashMap(args)));
        return null;
    }

    /** The single-argument form: the operation opened earlier must still be running. */
    public final synchronized void begin(String operationId) {
        record(operationId);
    }

    public final synchronized void complete(String operationId, Map result) {
        // An unknown id is ignored. An operation entry becomes inactive even when an earlier
        // failure kept its result out, which makes it evictable by purge.
        Object value = entries.get(operationId);
        if (value instanceof PendingEntry) {
            PendingEntry entry = (PendingEntry) value;
            if (entry.failure == null) {
                entry.result = result;
            }
            entry.active = false;
        } else if (value instanceof SourceEntry) {
            SourceEntry entry = (SourceEntry) value;
            if (entry.failure == null) {
                entry.result = result;
            }
        }
    }

    /** The first failure wins; a finished entry keeps its result. */
    public final synchronized void fail(String operationId, AssetException error) {
        Object value = entries.get(operationId);
        if (value instanceof PendingEntry) {
            PendingEntry entry = (PendingEntry) value;
            // A result or an earlier failure blocks this one. For example, fail after cancel keeps
            // the cancelled error, so a second cancel still answers cancelled.
            if (entry.result == null && entry.failure == null) {
                entry.failure = error;
            }
            entry.active = false;
        } else if (value instanceof SourceEntry) {
            SourceEntry entry = (SourceEntry) value;
            if (entry.result == null && entry.failure == null) {
                // A handoff entry keeps its failure as an ErrorInfo built from the exception's
                // code, message and retryable flag, with no handoff state.
                entry.failure = new ErrorInfo(error.code, error.message, error.retryable, null, (String) null);
            }
        }
    }

    public final synchronized void failWith(String operationId, String code, String message, boolean retryable,
            String handoffState) {
        // Handoff entries get the handoff state in their ErrorInfo. Operation entries have no
        // place for it, so for them the state is dropped and the call goes through fail.
        Object value = entries.get(operationId);
        if (value instanceof SourceEntry) {
            SourceEntry entry = (SourceEntry) value;
            if (entry.result == null && entry.failure == null) {
                entry.failure = new ErrorInfo(code, message, retryable, handoffState, (String) null);
            }
        } else if (value instanceof PendingEntry) {
            // fail is entered while this thread already holds the monitor, which Java's reentrant
            // locking allows.
            fail(operationId, new AssetException(code, message, retryable));
        }
    }

    /** The checkpoint form (as record): the operation must not have failed or been cancelled. */
    public final synchronized void finish(String operationId) {
        record(operationId);
    }

    /**
     * Runs an operation's final step and records what it answers, so a retry replays it. A
     * source the step commits is linked to the operation. The step runs outside the ledger lock.
     */
    public final Map execute(String operationId, String sourceId, kotlin.jvm.functions.Function0 step) {
        // The lock covers only the closed check and is released before step runs, so a long step
        // does not block begin, cancel or record. A cancel during the step stores a failure that
        // complete will not overwrite, but this caller still receives the step's result.
        synchronized (this) {
            if (closed) {
                throw new AssetException("invalid_state", "Source host closed", false);
            }
        }
        // If step throws, the exception propagates, nothing below runs, and the entry is left as
        // it was.
        Map result = (Map) step.invoke();
        if (sourceId != null) {
            // The source is linked before complete, so a retry that replays the result finds the
            // entry already naming its source.
            attachSource(operationId, sourceId);
        }
        complete(operationId, result);
        return result;
    }

    public final Map register(String operationId, String sourceId, kotlin.jvm.functions.Function0 step) {
        // Forwards to execute unchanged, so it too checks closed, runs step and completes the
        // entry.
        return execute(operationId, sourceId, step);
    }

    /** The same as register: runs step as the operation operationId of sourceId. */
    public final Map dispatch(String operationId, String sourceId, kotlin.jvm.functions.Function0 step) {
        return execute(operationId, sourceId, step);
    }

    /** Links the source record an operation created, so archive checks and replays can see it. */
    public final synchronized void attachSource(String operationId, String sourceId) {
        Object value = entries.get(operationId);
        // Only operation entries hold a source id; a handoff entry or an unknown id is left
        // unchanged.
        if (value instanceof PendingEntry) {
            ((PendingEntry) value).sourceId = sourceId;
        }
    }

    public final synchronized void recordCommitted(String operationId, String sourceId) {
        attachSource(operationId, sourceId);
    }

    /**
     * Cancels a running operation. Answers {operationId, status}: cancelled for a running one,
     * otherwise the state it already reached (complete, failed) or unknown.
     */
    public final synchronized Map cancel(String operationId) {
        PendingEntry entry = (PendingEntry) entries.get(operationId);
        String status;
        if (entry == null) {
            status = "unknown";
        } else if (entry.result != null) {
            status = "complete";
        } else if (entry.failure != null) {
            // A stored failure whose code is cancelled answers cancelled again, so repeated
            // cancels get the same status; any other failure answers failed.
            status = "cancelled".equals(entry.failure.code) ? "cancelled" : "failed";
        } else {
            // Storing the failure is all cancel does to stop the operation: the running step meets
            // this exception at its next checkpoint, where record throws it.
            entry.failure = new AssetException("cancelled", "Source import cancelled", false);
            entry.active = false;
            status = "cancelled";
        }
        LinkedHashMap result = new LinkedHashMap();
        result.put("operationId", operationId);
        result.put("status", status);
        return result;
    }

    /** True while an unfinished handoff, or a kept handoff result, names this source. */
    public final synchronized boolean isReferenced(String sourceId) {
        for (Object value : entries.values()) {
            if (value instanceof SourceEntry) {
                SourceEntry entry = (SourceEntry) value;
                // Failed handoffs no longer count, while running or completed ones do. For
                // example, a handoff holding a result for source s1 keeps isReferenced(s1) true
                // until purge evicts it.
                if (entry.failure == null && entry.payload.sourceId.equals(sourceId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Drops finished entries, oldest first, until the ledger is below its limit. */
    public final synchronized void purge() {
        // Below the limit there is nothing to evict, so the common case costs a single size check.
        if (entries.size() < LIMIT) {
            return;
        }
        // Keys are gathered first and removed in a second pass, because removing through the map
        // while iterating its entry set would throw ConcurrentModificationException.
        ArrayList finished = new ArrayList();
        for (Iterator it = entries.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry item = (Map.Entry) it.next();
            Object value = item.getValue();
            // An operation entry counts as finished once inactive, a handoff entry once it holds a
            // result or a failure.
            boolean done = value instanceof PendingEntry ? !((PendingEntry) value).active
                    : ((SourceEntry) value).result != null || ((SourceEntry) value).failure != null;
            if (done) {
                finished.add(item.getKey());
            }
        }
        for (Object key : finished) {
            // Eviction stops as soon as the count drops below 128. With 130 entries it removes the
            // three oldest finished ones and keeps the rest.
            if (entries.size() < LIMIT) {
                break;
            }
            entries.remove(key);
        }
    }

    /**
     * A checkpoint of a running operation: it must still be in the ledger and not failed or
     * cancelled meanwhile.
     */
    public final synchronized void record(String operationId) {
        if (closed) {
            throw new AssetException("invalid_state", "Source host closed", false);
        }
        Object value = entries.get(operationId);
        // A missing id or a handoff entry passes silently; only a stored failure stops the caller,
        // which is how a cancel reaches the running operation.
        if (value instanceof PendingEntry && ((PendingEntry) value).failure != null) {
            throw ((PendingEntry) value).failure;
        }
    }
}
