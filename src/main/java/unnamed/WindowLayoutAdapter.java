/*
 * Shares one WindowLayoutObserver per Context among display-feature consumers and keeps a platform
 * layout subscription only while that observer has listeners. addWindowListener joins an existing
 * observer or creates one, registering with the WindowLayoutComponent for an Activity or feeding
 * one empty layout otherwise. removeWindowListener undoes the mapping and, once the last consumer
 * leaves, drops the observer and unsubscribes. Every map change happens under the adapter's lock.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class WindowLayoutAdapter implements LayoutListenerRegistry {
    public final WindowLayoutComponent layoutComponent;
    /**
     * One observer per Context, shared by all consumers added with it.
     */
    public final LinkedHashMap contextToConsumers;
    /**
     * Reverse lookup from consumer to Context, since removal receives only the consumer.
     */
    public final LinkedHashMap listenerToContext;

    public final LayoutConsumerFactory consumerFactory;

    /**
     * Only observers created for an Activity get an entry, so removal finds none for other
     * contexts and skips unsubscribing.
     */
    public final LinkedHashMap consumerToRegistration;

    public final ReentrantLock lock;

    public WindowLayoutAdapter(WindowLayoutComponent layoutComponent, LayoutConsumerFactory layoutConsumerFactory) {
        this.layoutComponent = layoutComponent;
        this.consumerFactory = layoutConsumerFactory;
        this.lock = new ReentrantLock();
        this.contextToConsumers = new LinkedHashMap();
        this.listenerToContext = new LinkedHashMap();
        this.consumerToRegistration = new LinkedHashMap();
    }

    @Override // unnamed.LayoutListenerRegistry
    public final void addWindowListener(Context context, ActivityHolder activityHolder, DisplayFeatureConsumer displayFeatureConsumer) {
        LinkedHashMap linkedHashMap = this.contextToConsumers;
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            WindowLayoutObserver windowLayoutObserver = (WindowLayoutObserver) linkedHashMap.get(context);
            LinkedHashMap map = this.listenerToContext;
            // An existing observer already has its subscription or empty layout, so the consumer
            // simply joins it.
            if (windowLayoutObserver != null) {
                windowLayoutObserver.addListener(displayFeatureConsumer);
                // Adding the same consumer under a second Context remaps it to that Context, so
                // removal then affects only the newer observer.
                map.put(displayFeatureConsumer, context);
            } else {
                windowLayoutObserver = new WindowLayoutObserver(context);
                linkedHashMap.put(context, windowLayoutObserver);
                map.put(displayFeatureConsumer, context);
                // The consumer joins before registering or feeding a layout, so the empty layout
                // below reaches it.
                windowLayoutObserver.addListener(displayFeatureConsumer);
                if (context instanceof Activity) {
                    // The callback adapter wraps the observer's accept method so platform layout
                    // updates reach it.
                    ConsumerRegistration registration = this.consumerFactory.register(this.layoutComponent,
                            kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(WindowLayoutInfo.class), (Activity) context,
                            new WindowLayoutCallbackAdapter(1, windowLayoutObserver, WindowLayoutObserver.class, "accept",
                                    "accept(Landroidx/window/extensions/layout/WindowLayoutInfo;)V", 0, 0));
                    this.consumerToRegistration.put(windowLayoutObserver, registration);
                } else {
                    // Without an activity there is no layout information to report.
                    windowLayoutObserver.accept(new WindowLayoutInfo(EmptyWindowLayoutInfo.INSTANCE));
                }
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override // unnamed.LayoutListenerRegistry
    public final void removeWindowListener(DisplayFeatureConsumer displayFeatureConsumer) {
        try {
            LinkedHashMap linkedHashMap = this.contextToConsumers;
            LinkedHashMap map = this.listenerToContext;
            ReentrantLock reentrantLock = this.lock;
            reentrantLock.lock();
            try {
                Context context = (Context) map.get(displayFeatureConsumer);
                // An unknown consumer, or one whose observer is gone, makes removal a no-op.
                if (context == null) {
                    return;
                }
                WindowLayoutObserver windowLayoutObserver = (WindowLayoutObserver) linkedHashMap.get(context);
                if (windowLayoutObserver == null) {
                    return;
                }
                Set set = windowLayoutObserver.listeners;
                ReentrantLock reentrantLock2 = windowLayoutObserver.lock;
                // Lock order here is adapter lock, then observer lock.
                reentrantLock2.lock();
                try {
                    set.remove(displayFeatureConsumer);
                } finally {
                    reentrantLock2.unlock();
                }
                map.remove(displayFeatureConsumer);
                if (set.isEmpty()) {
                    // The last listener for this context is gone, so the subscription is released.
                    linkedHashMap.remove(context);
                    ConsumerRegistration consumerRegistration = (ConsumerRegistration) this.consumerToRegistration.remove(windowLayoutObserver);
                    if (consumerRegistration != null) {
                        // Unsubscribes with the source and callback kept in the registration.
                        consumerRegistration.unsubscribe.invoke(consumerRegistration.source, consumerRegistration.callback);
                    }
                }
            } finally {
                reentrantLock.unlock();
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this statement only lets the catch block end without a
            // return value.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
