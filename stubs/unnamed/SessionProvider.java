// Stand-in for media3 VideoGraph.Factory.
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Makes the video graph a player or export runner pushes frames through.
 */
public interface SessionProvider {
    ProcessingSession create(Context context, ColorInfo outputColorInfo, ArgumentErrorReporter logger, SessionListener listener, Executor executor,
            long timeoutMs, boolean timeoutEnabled);

    boolean allowsMultipleInputs();
}
