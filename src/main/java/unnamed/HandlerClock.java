package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Makes handlers on a given looper (a clock whose time and handlers tests can replace). */
public interface HandlerClock {
    Handler createHandler(Looper looper, Handler.Callback callback);
}
