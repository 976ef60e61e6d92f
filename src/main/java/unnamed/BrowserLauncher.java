/*
 * Hands a browser or store launch to the activity's UI thread and blocks the calling worker on a
 * latch until the task signals or the wall-clock deadline passes. The caller and the task share
 * three objects: a flag the caller tries to take back after a timeout, a latch that marks the task
 * as finished, and a reference that holds any AuthException to rethrow. After a timeout, whether
 * the flag could still be taken back separates a launch that never started from one whose outcome
 * is unknown.
 */
package unnamed;

import android.app.Activity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Opens links for the auth host from its worker thread: the launch itself runs on the activity's
 * main thread, and the caller waits for it until the deadline.
 */
public final class BrowserLauncher {
    /** Bound on the wait for the store link, which has no attempt deadline of its own. */
    public static final long EXTERNAL_LINK_TIMEOUT_MS = 60000L;

    private BrowserLauncher() {
    }

    /**
     * Opens url in an outside browser, no later than deadlineMillis (wall clock). A launch that
     * never started throws auth_browser_unavailable at stage browser_not_started; one that started
     * but did not finish in time throws it at stage browser_ambiguous.
     */
    public static void launch(Activity activity, String url, long deadlineMillis) throws AuthException {
        AtomicBoolean started = new AtomicBoolean(true);
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference result = new AtomicReference();
        activity.runOnUiThread(new BrowserLaunchTask(started, done, activity, deadlineMillis, url, result));
        if (!await(done, deadlineMillis)) {
            // Taking the flag back means the task never ran and never will.
            if (started.compareAndSet(true, false)) {
                throw new AuthException("auth_browser_unavailable", "browser_not_started");
            }
            // The flag had already been taken, so the launch may have run; its outcome is unknown.
            throw new AuthException("auth_browser_unavailable", "browser_ambiguous");
        }
        // The latch opened in time, so any error the task stored is rethrown here on the caller's
        // thread.
        AuthException error = (AuthException) result.get();
        if (error != null) {
            throw error;
        }
    }

    /**
     * Opens url in the Play Store app. A store app that cannot take it leaves nothing opened and
     * no error; other failures throw auth_external_link_unavailable.
     */
    public static void openExternalLink(Activity activity, String url) throws AuthException {
        // No deadline is passed in for the store link, so the wait is bounded at one minute from
        // now.
        long deadline = System.currentTimeMillis() + EXTERNAL_LINK_TIMEOUT_MS;
        AtomicBoolean pending = new AtomicBoolean(true);
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference error = new AtomicReference();
        activity.runOnUiThread(new PlayStoreLinkTask(pending, latch, activity, deadline, url, new AtomicBoolean(false), error));
        // A timeout is not treated as a failure when the flag could not be taken back and the
        // latch has opened by the time of this check; the stored error, if any, still decides the
        // result.
        if (!await(latch, deadline) && (pending.compareAndSet(true, false) || latch.getCount() != 0)) {
            throw new AuthException("auth_external_link_unavailable", "external_link");
        }
        AuthException failure = (AuthException) error.get();
        if (failure != null) {
            throw failure;
        }
    }

    /** Waits for the latch until the wall-clock deadline; false when it did not open in time. */
    private static boolean await(CountDownLatch latch, long deadlineMillis) {
        try {
            // A deadline that has already passed gives a zero wait, which only tests whether the
            // latch is already open.
            long remaining = Math.max(0L, deadlineMillis - System.currentTimeMillis());
            return latch.await(remaining, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored for callers, and the result falls back to whether the
            // latch has already opened.
            Thread.currentThread().interrupt();
            return latch.getCount() == 0;
        }
    }
}
