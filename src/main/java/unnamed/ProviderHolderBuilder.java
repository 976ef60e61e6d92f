/*
 * Sets up the transport runtime for one context and hands it to a ProviderHolder. build checks the
 * context at once but defers all construction to the holder's first get. There, the wall clock
 * feeds the store and the uploader, and the store feeds both the scheduler and the uploader. A
 * single worker thread runs start-up tasks.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wires the transport runtime for a context: wall and uptime clocks, the event store, the
 * scheduler that stores events and schedules their upload, and the uploader.
 */
public final class ProviderHolderBuilder {
    public Context context;

    public final ProviderHolder build() {
        if (context == null) {
            // Gives a named error here; otherwise the null context would fail with a
            // NullPointerException on the next line.
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        // The application context outlives a single component, so the runtime built from it does
        // not keep that component alive; the given context is used when none is returned.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new ProviderHolder(() -> {
            MillisClock wallClock = System::currentTimeMillis;
            MillisClock uptimeClock = SystemClock::elapsedRealtime;
            EventStore store = new EventStore(appContext, EventStoreConfig.DEFAULT, wallClock);
            SchedulingConfig config = (SchedulingConfig) new UrlResolver(3).get();
            UploadJobScheduler scheduler = new UploadJobScheduler(appContext, store, config);
            TransportWorker uploader = new TransportWorker(appContext, store, scheduler, wallClock, uptimeClock);
            // One thread per built runtime, so start-up commands run one at a time in submission
            // order.
            ExecutorService worker = Executors.newSingleThreadExecutor();
            RoutingHolder initializer = new RoutingHolder();
            // The start-up re-scheduling runs under the holder's guard (router); without one it
            // is skipped, and stored events wait for the next event of their context.
            initializer.executor = (Executor) command -> {
                if (initializer.router != null) {
                    worker.execute(command);
                }
            };
            return new TransportRuntime(wallClock, uptimeClock, scheduler, uploader, initializer);
        });
    }
}
