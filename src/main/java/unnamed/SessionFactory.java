/*
 * Supplies ProcessingSessionImpl instances that all share one ProcessorFactory, and reports itself
 * as single-input.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class SessionFactory implements SessionProvider {
    public final ProcessorFactory factory;

    public SessionFactory(ProcessorFactory factory) {
        this.factory = factory;
    }

    @Override
    public final ProcessingSession create(Context context, ColorInfo colorInfo, ArgumentErrorReporter logger, SessionListener debugListener, Executor executor, long timeoutMs, boolean timeoutEnabled) {
        // Each call builds a new session bound to the shared factory and the given context and
        // executor.
        return new ProcessingSessionImpl(colorInfo, logger, factory, debugListener, context, executor, timeoutEnabled);
    }

    @Override
    public final boolean allowsMultipleInputs() {
        // Returning false tells callers to feed this session only one input.
        return false;
    }
}
