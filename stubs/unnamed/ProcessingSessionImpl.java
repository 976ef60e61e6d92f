// Stand-in for media3 SingleInputVideoGraph; no frame processing here.
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * A single-input video graph: keeps its configuration; nothing is processed.
 */
public final class ProcessingSessionImpl implements ProcessingSession {
    public final ColorInfo outputColorInfo;
    public final ArgumentErrorReporter logger;
    public final ProcessorFactory processorFactory;
    public final SessionListener listener;
    public final Context context;
    public final Executor executor;
    public final boolean timeoutEnabled;

    public ProcessingSessionImpl(ColorInfo outputColorInfo, ArgumentErrorReporter logger, ProcessorFactory processorFactory, SessionListener listener,
            Context context, Executor executor, boolean timeoutEnabled) {
        this.outputColorInfo = outputColorInfo;
        this.logger = logger;
        this.processorFactory = processorFactory;
        this.listener = listener;
        this.context = context;
        this.executor = executor;
        this.timeoutEnabled = timeoutEnabled;
    }
}
