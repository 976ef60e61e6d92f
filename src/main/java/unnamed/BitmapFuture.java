/*
 * Wraps a bitmap that is already decoded as a Future, so it can be handed to code that expects an
 * asynchronous result.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A future that is already complete with its bitmap: get never blocks and it cannot be
 * cancelled.
 */
public final class BitmapFuture implements Future<Bitmap> {
    public final Bitmap bitmap;

    public BitmapFuture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Nothing is pending, so cancelling never succeeds and isCancelled stays false.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Bitmap get() {
        return bitmap;
    }

    @Override
    public Bitmap get(long timeout, TimeUnit unit) {
        // The timeout is ignored because the value is already there; a null bitmap comes back as
        // null.
        return bitmap;
    }
}
