/*
 * Builds an EngineInstance for a clip on the given looper, handler and callback.
 */
package unnamed;

import android.os.Looper;

public interface EngineFactory
{
    EngineInstance create(EditedClip positionInfo, Looper looper, StreamHandler handler, EngineCallback callback);
}
