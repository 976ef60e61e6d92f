/*
 * Publishes "state_changed" messages built from a snapshot of a lazily created auth state machine.
 * Each message is posted to the main thread along with the listener keys present at that moment.
 * publishState reads the snapshot, bumps the sequence counter, derives a phase and builds the
 * message. It then copies the listener keys under the listeners lock before posting. runAsync
 * sends operations to a single worker thread, so they run one at a time in submission order.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StateNotifier {
    public static volatile StateNotifier instance;
    public static final Companions DEFAULT_CONFIG = new Companions(15);
    public long sequence;
    public final ExecutorService worker = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final kotlin.Lazy store;
    /**
     * Both writers and publishState synchronize on this map; publishState copies its keys while
     * holding the lock.
     */
    public final LinkedHashMap listeners;

    public StateNotifier(Context context) {
        ContextSupplier supplier = new ContextSupplier(context, 0);
        store = kotlin.LazyKt.lazy(supplier);
        listeners = new LinkedHashMap<>();
    }

    public final void publishState() {
        Map state;
        try {
            // Lets the catch clause name the exception the store may raise.
            if (false) {
                throw (AuthException) null;
            }
            // If the snapshot raises AuthException, nothing is posted and the sequence is left
            // unchanged.
            state = ((AuthStateMachine) this.store.getValue()).snapshot().arguments;
        } catch (AuthException e) {
            return;
        }
        Object pendingValue = state.get("pending");
        Map pending;
        if (pendingValue instanceof Map) {
            pending = (Map) pendingValue;
        } else {
            pending = null;
        }
        long sequence = this.sequence;
        // 9007199254740991 is 2^53 - 1, the largest integer a double holds exactly. The counter
        // stops there rather than overflowing, so later messages repeat that value.
        if (sequence < 9007199254740991L) {
            this.sequence = sequence + 1L;
        }
        Long sequenceValue = this.sequence;
        KeyValue sequenceEntry = new KeyValue("sequence", sequenceValue);
        Object generation = state.get("generation");
        KeyValue generationEntry = new KeyValue("generation", generation);
        KeyValue typeEntry = new KeyValue("type", "state_changed");
        Object phase;
        // A phase from the pending map wins. Otherwise, interrupted == TRUE gives "interrupted".
        // Any lastOAuthOutcome, or a hasCredential other than TRUE, gives "idle". Only a TRUE
        // hasCredential with no outcome gives "credential".
        if (pending == null || (phase = pending.get("phase")) == null) {
            Object interrupted = state.get("interrupted");
            Boolean yes = Boolean.TRUE;
            if (GainmapUtils.nullSafeEquals(interrupted, yes)) {
                phase = "interrupted";
            } else if (state.get("lastOAuthOutcome") != null || !GainmapUtils.nullSafeEquals(state.get("hasCredential"), yes)) {
                phase = "idle";
            } else {
                phase = "credential";
            }
        }
        Map message = MapUtils.of(sequenceEntry, generationEntry, typeEntry, new KeyValue("phase", phase));
        if (pending != null) {
            Object operationHandle = pending.get("operationHandle");
            // The handle is added only when pending exists and holds a non-null handle.
            if (operationHandle != null) {
                message.put("operationHandle", operationHandle);
            }
        }
        List keys;
        synchronized (listeners) {
            Set keySet = listeners.keySet();
            // The posted task works on this copy, so listeners added or removed afterwards do not
            // affect that delivery.
            keys = CollectionUtils.copyOf(keySet);
        }
        this.mainHandler.post(new ThreeSlotRunnable(keys, this, message, 3));
    }

    public final void runAsync(Function1 operation, Function2 onError) {
        // The error callback travels with the operation to the single-threaded worker.
        ThreeSlotRunnable task = new ThreeSlotRunnable(operation, this, onError, 2);
        worker.execute(task);
    }
}
