/*
 * Plain linked cell whose fields its users read and write directly. Its only logic is notifyDone,
 * which records the newest published state and tells the listener about real changes.
 */
package unnamed;

import java.util.Objects;

import kotlin.jvm.functions.Function2;

/**
 * A linked value cell in two roles:
 * - one entry of a toString helper's chain (name, value, next);
 * - a state updated on a background looper and published on the owner's looper (host): each
 *   update raises count, and when its CountdownTask brings count back to zero, notifyDone publishes
 *   the newest state to the listener.
 */
public final class ValueHolder {
    public final int kind;
    public final boolean omitNull;
    public String name;
    public Object value;
    public ValueHolder next;
    public Object host;
    public int count;
    public Object published;
    /**
     * Called with (previous, new) published state when the published state changes.
     */
    public Function2 listener;

    public ValueHolder(int kind, boolean omitNull) {
        this.kind = kind;
        this.omitNull = omitNull;
    }

    public final void notifyDone(Object state) {
        Object previous = this.published;
        this.published = state;
        Function2 listener = this.listener;
        // published is updated first in every case, and the listener runs only on a change. So
        // notifyDone("a") after "a" stores it again with no callback, while "a" then "b" calls
        // listener("a", "b"). Objects.equals also treats two nulls as equal.
        if (listener != null && !Objects.equals(previous, state)) {
            listener.invoke(previous, state);
        }
    }
}
