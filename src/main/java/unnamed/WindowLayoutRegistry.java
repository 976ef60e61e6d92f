/*
 * Shares one WindowLayoutObserver per Context among many DisplayFeatureConsumers, and registers
 * that observer with the WindowLayoutComponent only when its context gets its first consumer.
 * contextListeners maps each context to its observer, and consumerContexts maps each consumer back
 * to its context; the registry lock guards both maps. removeListener uses the reverse map to find
 * the observer, and unregisters it from the component once its listener set is empty.
 */
package unnamed;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class WindowLayoutRegistry implements LayoutListenerRegistry {
    public final WindowLayoutComponent windowLayoutComponent;
    public final ReentrantLock lock;
    public final LinkedHashMap contextListeners;
    public final LinkedHashMap consumerContexts;

    public WindowLayoutRegistry(WindowLayoutComponent windowLayoutComponent) {
        this.windowLayoutComponent = windowLayoutComponent;
        this.lock = new ReentrantLock();
        this.contextListeners = new LinkedHashMap();
        this.consumerContexts = new LinkedHashMap();
    }

    @Override
    public final void addListener(Context context, ActivityHolder activityHolder, DisplayFeatureConsumer consumer) {
        // unit stays null when no observer exists yet for the context, and that selects the
        // creation branch below.
        kotlin.Unit unit = null;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            LinkedHashMap contextListeners = this.contextListeners;
            WindowLayoutObserver windowLayoutObserver = (WindowLayoutObserver) contextListeners.get(context);
            Map consumerContexts = this.consumerContexts;
            if (windowLayoutObserver != null) {
                windowLayoutObserver.addListener(consumer);
                consumerContexts.put(consumer, context);
                unit = kotlin.Unit.INSTANCE;
            }
            if (unit == null) {
                // The new observer gets its first consumer before it is handed to the component.
                WindowLayoutObserver windowLayoutObserver2 = new WindowLayoutObserver(context);
                contextListeners.put(context, windowLayoutObserver2);
                consumerContexts.put(consumer, context);
                windowLayoutObserver2.addListener(consumer);
                this.windowLayoutComponent.addWindowLayoutInfoListener(context, windowLayoutObserver2);
            }
            lock.unlock();
        } catch (Throwable error) {
            lock.unlock();
            throw error;
        }
    }

    /**
     * Removes the listener. A [Context] is unregistered together if there is no remaining
     * [DisplayFeatureConsumer].
     */
    @Override
    public final void removeListener(DisplayFeatureConsumer consumer) {
        LinkedHashMap contextListeners = this.contextListeners;
        LinkedHashMap consumerContexts = this.consumerContexts;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // A consumer that was never added, or was already removed, finds no context, and the
            // call does nothing.
            Context context = (Context) consumerContexts.get(consumer);
            if (context == null) {
                return;
            }
            WindowLayoutObserver windowLayoutObserver = (WindowLayoutObserver) contextListeners.get(context);
            if (windowLayoutObserver == null) {
                return;
            }
            Set listeners = windowLayoutObserver.listeners;
            // The observer's listener set is edited under the observer's own lock, which is taken
            // inside the registry lock.
            ReentrantLock lock2 = windowLayoutObserver.lock;
            lock2.lock();
            try {
                listeners.remove(consumer);
            } finally {
                lock2.unlock();
            }
            consumerContexts.remove(consumer);
            if (listeners.isEmpty()) {
                contextListeners.remove(context);
                // The context entry is dropped along with the unregistration, so a later
                // addListener for that context creates and registers a fresh observer.
                this.windowLayoutComponent.removeWindowLayoutInfoListener(windowLayoutObserver);
            }
        } finally {
            lock.unlock();
        }
    }
}
