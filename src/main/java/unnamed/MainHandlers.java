/*
 * Creates main-thread Handlers whose messages are asynchronous where the platform allows it,
 * reaching the needed APIs through reflection. The static initializer builds one for the main
 * looper and catches any failure into an ErrorHolder instead of letting class initialization fail.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.lang.reflect.Constructor;

public abstract class MainHandlers {
    private static volatile Choreographer choreographer;

    static {
        Object obj;
        try {
            obj = new HandlerHolder(createHandler(Looper.getMainLooper()), false);
        } catch (Throwable t) {
            obj = new ErrorHolder(t);
        }
        HandlerHolder holder = obj instanceof ErrorHolder ? null : (HandlerHolder) obj;
    }

    public static final Handler createHandler(Looper looper) {
        try {
            // From API 28 the public factory Handler.createAsync is called reflectively.
            if (Build.VERSION.SDK_INT >= 28) {
                Object invoke = Handler.class.getDeclaredMethod("createAsync", Looper.class).invoke(null, looper);
                return (Handler) invoke;
            }
            Constructor<Handler> declaredConstructor;
            try {
                // Older platforms use the three-argument constructor and pass true as the async
                // flag.
                declaredConstructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
            } catch (NoSuchMethodException unused) {
                // Without that constructor the fallback is an ordinary synchronous Handler.
                return new Handler(looper);
            }
            return declaredConstructor.newInstance(looper, null, Boolean.TRUE);
        } catch (Throwable th) {
            // Reflection failures, including InvocationTargetException, leave unchecked through
            // rethrow.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable unchecked, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw rethrow(th).
        throw (T) thrown;
    }
}
