/*
 * A FrameLayout that intercepts and consumes every touch, so children such as the WebView never
 * receive touches, and returning true keeps the touches from reaching views beneath it.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** The invisible frame that holds the background extraction WebView; it takes no touches. */
public final class StubLayout extends FrameLayout {
    public StubLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
