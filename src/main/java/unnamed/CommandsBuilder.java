/*
 * Serves several roles through one untyped delegate: a SparseBooleanArray of int flags, a
 * TexturePool of pending key-event answers, a SuspendHost for billing logs, or an EventListener to
 * forward to. The built flag gates every role: add and build refuse once built, onKeyEventHandled
 * acts only on its first call, logEvent skips when set, and the listener methods forward only when
 * set.
 */
package unnamed;

import android.util.SparseBooleanArray;
import android.view.KeyEvent;

public final class CommandsBuilder implements EventListener, LifecycleListener {
    public boolean built;

    public Object delegate;
    /** A pending result held for a later answer (PendingResult), or null. */
    public Object appleJson;
    /** The frame consumer a frame-processor input's listener feeds. */
    public Object consumer;

    public CommandsBuilder() {
        this.delegate = new SparseBooleanArray();
    }

    /**
     * Leaves delegate null; roles other than add and build need it assigned before use.
     */
    public CommandsBuilder(int i) {
    }

    /**
     * Duplicate values keep one true entry in the array.
     */
    public void add(int i) {
        MediaExportSupport.checkStateBool(!this.built);
        ((SparseBooleanArray) this.delegate).append(i, true);
    }

    public void addAll(int... iArr) {
        for (int i : iArr) {
            add(i);
        }
    }

    public SparseBooleanHolder build() {
        MediaExportSupport.checkStateBool(!this.built);
        this.built = true;
        return new SparseBooleanHolder((SparseBooleanArray) this.delegate);
    }

    public void onKeyEventHandled(boolean handled) {
        if (this.built) {
            ErrorReporter.report("The onKeyEventHandledCallback should be called exactly once.");
            return;
        }
        this.built = true;
        TexturePool texturePool = (TexturePool) this.delegate;
        // capacity counts handlers yet to answer and useHighPrecision records any true answer;
        // e.g. with two handlers both answering false, the second answer brings capacity to 0 and
        // the event is dispatched.
        texturePool.capacity--;
        texturePool.useHighPrecision |= handled;
        int i = texturePool.capacity;
        // Once every handler has answered and none handled it, the event is passed on.
        if (i == 0 && !texturePool.useHighPrecision) {
            ((Allocator) texturePool.inUseTextures).dispatchKeyEvent((KeyEvent) texturePool.freeTextures);
        }
    }

    public void logEvent(BillingEvent event) {
        if (this.built) {
            LogHelper.warn("BillingLogger", "Skipping logging since initialization failed.");
            return;
        }
        // A failure inside log is caught and only warned about, not passed to the caller.
        try {
            ((SuspendHost) this.delegate).log(new BillingLogEvent(event));
        } catch (Throwable ignored) {
            LogHelper.warn("BillingLogger", "logging failed.");
        }
    }

    /**
     * startSession, endSession and dispatch synchronize on this object, while reset and attach do
     * not.
     */
    @Override
    public synchronized void startSession() {
        if (this.built) {
            ((EventListener) this.delegate).startSession();
        }
    }

    @Override
    public synchronized void endSession() {
        if (this.built) {
            ((EventListener) this.delegate).endSession();
        }
    }

    @Override
    public void reset() {
        if (this.built) {
            ((EventListener) this.delegate).reset();
        }
    }

    @Override
    public void attach(AnalyticsListener listener) {
        if (this.built) {
            ((EventListener) this.delegate).attach(listener);
        }
    }

    @Override
    public synchronized void dispatch(AnalyticsListener listener, long l) {
        if (this.built) {
            ((EventListener) this.delegate).dispatch(listener, l);
        }
    }
}
