package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public final class ExpandedTouchDelegate extends TouchDelegate {
    public final View delegateView;
    public final Rect originalBounds;
    public final Rect expandedBounds;
    public final Rect targetBounds;
    public final int touchSlop;

    public boolean pressed;

    public ExpandedTouchDelegate(Rect bounds, Rect delegateBounds, View delegateView) {
        super(bounds, delegateView);
        touchSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
        originalBounds = new Rect();
        expandedBounds = new Rect();
        targetBounds = new Rect();
        originalBounds.set(bounds);
        expandedBounds.set(bounds);
        // Negative insets grow the rect on every side: a slop of 8 turns (0,0,100,50) into
        // (-8,-8,108,58).
        expandedBounds.inset(-touchSlop, -touchSlop);
        targetBounds.set(delegateBounds);
        this.delegateView = delegateView;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean shouldForward;
        int x = (int)event.getX();
        int y = (int)event.getY();
        boolean handled = false;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                shouldForward = originalBounds.contains(x, y);
                if (shouldForward) {
                    pressed = true;
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel is forwarded only if a press was active, and the press always ends.
                shouldForward = pressed;
                pressed = false;
                handled = true;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    // handled stays false once the pointer leaves the grown area, so the event
                    // goes out with its real shifted coordinates, which fall outside the delegate.
                    handled = expandedBounds.contains(x, y);
                }
                shouldForward = pressed;
                break;
            default:
                shouldForward = false;
                break;
        }

        if (shouldForward) {
            Rect delegateBounds = targetBounds;
            View delegateView = this.delegateView;
            if (handled && !delegateBounds.contains(x, y)) {
                // Inside the slop area but outside the delegate: report the delegate's center.
                event.setLocation(delegateView.getWidth() / 2, delegateView.getHeight() / 2);
            } else {
                // Shifting by the delegate's top-left corner converts parent coordinates into the
                // delegate's own space.
                event.setLocation(x - delegateBounds.left, y - delegateBounds.top);
            }
            return delegateView.dispatchTouchEvent(event);
        } else {
            return false;
        }
    }
}
