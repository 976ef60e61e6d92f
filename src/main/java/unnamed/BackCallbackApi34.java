/*
 * Adapts four Kotlin functions to one OnBackAnimationCallback. Start and progress pass their
 * BackEvent to a Function1, while invoke and cancel call a Function0. The object is returned as
 * OnBackInvokedCallback, which OnBackAnimationCallback extends, so it can be registered wherever a
 * plain callback is expected. Each event calls only its own function, and the singleton holds no
 * state.
 */
package unnamed;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;
import android.window.OnBackInvokedCallback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** API 34: a back-animation callback reporting start, progress, invoke and cancel. */
public final class BackCallbackApi34 {
    public static final BackCallbackApi34 INSTANCE = new BackCallbackApi34();

    private BackCallbackApi34() {
    }

    public final OnBackInvokedCallback create(final Function1 onStarted, final Function1 onProgressed,
            final Function0 onInvoked, final Function0 onCancelled) {
        return new OnBackAnimationCallback() {
            @Override
            public void onBackStarted(BackEvent backEvent) {
                onStarted.invoke(backEvent);
            }

            @Override
            public void onBackProgressed(BackEvent backEvent) {
                onProgressed.invoke(backEvent);
            }

            @Override
            public void onBackInvoked() {
                onInvoked.invoke();
            }

            @Override
            public void onBackCancelled() {
                onCancelled.invoke();
            }
        };
    }
}
