/*
 * Tracks document saves and their hand-off to shares. Every method that reads or changes the
 * entries or the queue holds the registry's monitor, so a save's progress, its failure and a
 * share's lookup cannot interleave. A save's entry gains a destination through register and is
 * marked through markUsed once writing starts. It may collect one failure, and is found again by
 * handle and binding when shared; release(binding, handle) drops it afterwards. Entries keep
 * insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import kotlin.jvm.functions.Function0;

/**
 * The source host's document-save registry (kind 4): one DocumentEntry per save operation, keyed
 * by operationId, holding the binding it saves, the document handle it was given, the picked
 * destination, and its saved result or first failure. Entries stay after finishing so retries
 * replay them. The web extractor uses kind 2 only for its active-cell slot.
 */
public final class AssetRegistry {
    public final int kind;
    public final LinkedHashMap entries = new LinkedHashMap();
    public final Function0 idFactory = new RandomId();
    public boolean closed;
    public Object activeCell;

    public AssetRegistry(int kind) {
        this.kind = kind;
    }

    /**
     * Listener-queue role: tasks waiting for the outcome they listen to, in arrival order. Whoever
     * settles that outcome takes them with drainQueued and runs them on their targets.
     */
    public final java.util.ArrayDeque queued = new java.util.ArrayDeque();

    public final synchronized void enqueue(ScheduledTask task) {
        queued.addLast(task);
    }

    /**
     * Copies and then clears, so tasks queued after this call wait for the next drain; an empty
     * queue gives an empty list.
     */
    public final synchronized java.util.List drainQueued() {
        java.util.List tasks = new java.util.ArrayList(queued);
        queued.clear();
        return tasks;
    }

    /** The entry of an operation; an unknown operation is an invalid argument. */
    public final synchronized DocumentEntry requireEntry(String operationId) {
        DocumentEntry entry = (DocumentEntry) entries.get(operationId);
        if (entry == null) {
            throw new AssetException("invalid_argument", "Unknown document operation", false);
        }
        return entry;
    }

    /** The picker returned a destination for this operation: the document now exists there. */
    public final synchronized void register(String operationId, String uri) {
        requireEntry(operationId).mediaUri = uri;
    }

    /** The copy has started writing to the destination, so a document may remain after a failure. */
    public final synchronized void markUsed(String operationId) {
        requireEntry(operationId).pickerLaunched = true;
    }

    /** Stores the failure unless one is already stored; returns the stored one (first wins). */
    public final synchronized CopyException storeFailure(String operationId, CopyException failure) {
        DocumentEntry entry = requireEntry(operationId);
        // First failure wins: a later cancellation or error cannot overwrite the cause already
        // recorded, and every caller gets that stored failure back.
        if (entry.error == null) {
            entry.error = failure;
        }
        return entry.error;
    }

    public final synchronized CopyException failEntry(String operationId, CopyException failure) {
        return storeFailure(operationId, failure);
    }

    public final synchronized CopyException recordCancellation(String operationId, CopyException failure) {
        return storeFailure(operationId, failure);
    }

    /**
     * The saved document a share names by its handle. It must be saved, and saved from the same
     * verified preparation (binding), or the share is refused.
     */
    public final synchronized SourceDocumentShareSaved createDocument(DocumentShareBinding binding,
            String documentHandle) {
        // Entries are scanned in insertion order, and the first with this handle decides. If it is
        // unsaved or bound to another preparation, the loop stops, and later entries with the same
        // handle are not tried.
        for (Object value : entries.values()) {
            DocumentEntry entry = (DocumentEntry) value;
            if (entry.handle.equals(documentHandle)) {
                if (entry.saved == null || !entry.binding.equals(binding)) {
                    break;
                }
                return entry.saved;
            }
        }
        throw new AssetException("invalid_argument", "Unknown or unsaved document handle", false);
    }

    /**
     * The checkpoint of a running save (DeferredTask kind 3): the operation must still be known and
     * not failed or cancelled meanwhile; a stored failure is thrown again.
     */
    public final synchronized void release(String operationId) {
        CopyException failure = requireEntry(operationId).error;
        if (failure != null) {
            // Rethrown as a coded AssetException that keeps the failure's code and retry flag; a
            // null message becomes the text "null".
            throw new AssetException(failure.code, String.valueOf(failure.getMessage()), failure.retryable);
        }
    }

    /** A shared document is consumed: its entry, matched by handle and binding, is dropped. */
    public final synchronized void release(DocumentShareBinding binding, String documentHandle) {
        // Iterates over a snapshot array, so removing from entries inside the loop does not
        // disturb the iteration. Every matching entry is removed, not just the first.
        for (Object item : entries.entrySet().toArray()) {
            Map.Entry pair = (Map.Entry) item;
            DocumentEntry entry = (DocumentEntry) pair.getValue();
            if (entry.handle.equals(documentHandle) && entry.binding.equals(binding)) {
                entries.remove(pair.getKey());
            }
        }
    }

    /** Random document ids: 32 lowercase hex digits. */
    public static final class RandomId implements Function0 {
        @Override
        public Object invoke() {
            // A random UUID's 36-character text minus its four hyphens leaves 32 hex digits.
            return UUID.randomUUID().toString().replace("-", "");
        }
    }
}
