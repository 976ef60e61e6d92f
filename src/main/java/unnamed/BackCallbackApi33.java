/*
 * Turns a Kotlin Function0 into a platform OnBackInvokedCallback that calls the function each time
 * back is invoked. INSTANCE holds no state, so one shared instance serves every create call.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

import kotlin.jvm.functions.Function0;

/** API 33: a plain back-invoked callback. */
public final class BackCallbackApi33 {
    public static final BackCallbackApi33 INSTANCE = new BackCallbackApi33();

    private BackCallbackApi33() {
    }

    public final OnBackInvokedCallback create(final Function0 onInvoked) {
        return new OnBackInvokedCallback() {
            @Override
            public void onBackInvoked() {
                onInvoked.invoke();
            }
        };
    }
}
