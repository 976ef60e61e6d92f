/*
 * A general-purpose mutable cell whose slots callers fill and read directly. Every constructor
 * chains down to the kind-only one, so each cell records its kind, and a kind 18 cell always
 * starts out holding a ListBuilder. When its value holds a SuspendableOperation, the cell can also
 * act as a suspendable operation or a flow. invoke, execute and resume all cast value and forward
 * to that operation's execute; resume first wraps the collector in a StateWrapper.
 */
package unnamed;

/**
 * A mutable cell: value (e.g. the format a read delivers), a pair of parts (first and second),
 * and config, holder and requestId for the callers that keep those. kind says what the cell was
 * made for; kind 18 starts with a list builder as its value.
 */
public final class ValueCell {
    public final int kind;
    public Object value;
    public Object first;
    public Object second;
    public Object config;
    public Object holder;
    public Object requestId;
    public boolean flag;

    public ValueCell(int kind) {
        this.kind = kind;
        // Only kind 18 gets a prebuilt value. Every other kind starts with value null until set or
        // complete fills it.
        if (kind == 18) {
            this.value = new ListBuilder();
        }
    }

    public ValueCell(int kind, boolean flag) {
        this(kind);
        this.flag = flag;
    }

    /** The events of one dispatch: which event flags are set (first) and their event times (second). */
    public ValueCell(SparseBooleanHolder flags, Object eventTimes) {
        this(flags, eventTimes, 0, false);
    }

    public ValueCell(Object first, Object second, int kind, boolean flag) {
        // Chaining through this(kind, flag) keeps the kind 18 ListBuilder setup, which setting
        // first and second does not replace.
        this(kind, flag);
        this.first = first;
        this.second = second;
    }

    /** Whether complete was called: the cell then answers a message with value. */
    public boolean completed;

    /** Completes the cell as the reply to a message, with result (null for none). */
    public void complete(Object result) {
        value = result;
        completed = true;
    }

    /** Publishes value in cell, replacing what it held. */
    public static void set(ValueCell cell, Object value) {
        cell.value = value;
    }

    /** Empties the cell. */
    public void clear() {
        value = null;
    }

    /** As a flow whose value is its upstream operation: collects the upstream into collector. */
    public Object invoke(StateWrapper collector, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        // Throws ClassCastException when value is not a SuspendableOperation, for example a kind
        // 18 cell that still holds its ListBuilder.
        return ((SuspendableOperation) value).execute(collector.state, continuation);
    }

    /** Runs, or resumes (ValueCellContinuation), the suspendable operation the cell holds as its value. */
    public Object execute(StateHolder state, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        return ((SuspendableOperation) value).execute(state, continuation);
    }

    /** As a flow: collects, or goes on collecting (ChannelContinuation), its upstream into collector. */
    public Object resume(StateHolder collector, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        return invoke(new StateWrapper(collector, 0), continuation);
    }
}
