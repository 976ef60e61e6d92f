/*
 * Receives WindowLayoutInfo updates, converts each to a WindowLayout using the context, caches it
 * and passes it to every registered listener in registration order. One lock guards both the cache
 * and the listener set. A listener added later gets the cached layout at once, so it never misses
 * the state current at registration.
 */
package unnamed;

import android.content.Context;

import androidx.window.extensions.core.util.function.Consumer;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

public final class WindowLayoutObserver implements WindowLayoutListener, Consumer {
    public final Context context;
    public WindowLayout lastLayout;
    public final ReentrantLock lock = new ReentrantLock();
    public final LinkedHashSet listeners = new LinkedHashSet();

    public WindowLayoutObserver(Context context) {
        this.context = context;
    }

    @Override
    public final void accept(Object windowLayoutInfo) {
        onLayoutChanged((WindowLayoutInfo) windowLayoutInfo);
    }

    public final void onLayoutChanged(WindowLayoutInfo info) {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // Conversion and delivery run under the lock, so listeners are called while it is
            // held, and each update reaches every listener before another is processed.
            this.lastLayout = WindowLayoutConverter.convert(this.context, info);
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((WindowLayoutListener) it.next()).accept(this.lastLayout);
            }
        } finally {
            lock.unlock();
        }
    }

    public final void addListener(DisplayFeatureConsumer listener) {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            WindowLayout windowLayout = this.lastLayout;
            // Before the first update there is nothing cached, and the new listener waits for the
            // next change.
            if (windowLayout != null) {
                listener.accept(windowLayout);
            }
            // Adding a listener that is already registered replays the cached layout but does not
            // add it to the set twice.
            this.listeners.add(listener);
        } finally {
            lock.unlock();
        }
    }
}
