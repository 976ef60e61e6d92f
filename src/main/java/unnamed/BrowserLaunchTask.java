/*
 * Runnable that opens url in another app's browser activity at most once. It stores any failure as
 * an AuthException in result and always counts down done, so a thread waiting on the latch is
 * released. The code resolves the VIEW intent, skips this app's own package, and takes the first
 * activity whose filter accepts BROWSABLE plain http links with no host, path or scheme-specific
 * restriction. It then pins the intent to that package before starting it.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class BrowserLaunchTask implements Runnable {
    public final AtomicBoolean started;
    /**
     * Counted down on every path through run, including when the launch was already claimed.
     */
    public final CountDownLatch done;
    public final Activity activity;
    /**
     * Wall-clock cutoff in System.currentTimeMillis terms, after which the launch is treated as
     * too late.
     */
    public final long deadlineMillis;
    public final String url;
    public final AtomicReference result;

    public BrowserLaunchTask(AtomicBoolean atomicBoolean, CountDownLatch countDownLatch, Activity activity, long deadlineMillis, String str, AtomicReference result) {
        this.started = atomicBoolean;
        this.done = countDownLatch;
        this.activity = activity;
        this.deadlineMillis = deadlineMillis;
        this.url = str;
        this.result = result;
    }

    @Override
    public final void run() {
        boolean z = true;
        // Only the call that flips started from true to false launches anything, so repeated or
        // concurrent runs start the browser at most once.
        if (this.started.compareAndSet(true, false)) {
            try {
                Activity activity = this.activity;
                // z ends false only while the activity is neither finishing nor destroyed and the
                // deadline has not passed.
                if (!activity.isFinishing() && !activity.isDestroyed() && System.currentTimeMillis() < this.deadlineMillis) {
                    z = false;
                }
                // Receives !z, which is true only when the activity is alive and the deadline has
                // not yet passed.
                AuthChecks.reportFailure("auth_browser_unavailable", "browser_not_started", !z);
                Intent putExtra = new Intent("android.intent.action.VIEW", Uri.parse(this.url)).addCategory("android.intent.category.BROWSABLE");
                Iterable queryIntentActivities = this.activity.getPackageManager().queryIntentActivities(putExtra, 65600);
                Iterator it = queryIntentActivities.iterator();
                Object obj;
                // Pick the first other app that handles plain http links without restricting hosts or paths.
                while (true) {
                    if (!it.hasNext()) {
                        obj = null;
                        break;
                    }
                    obj = it.next();
                    ResolveInfo resolveInfo = (ResolveInfo) obj;
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    // This app's own activities are skipped, even if they declare a matching
                    // filter.
                    if (GainmapUtils.nullSafeEquals(activityInfo != null ? activityInfo.packageName : null, this.activity.getPackageName())) {
                        continue;
                    } else {
                        IntentFilter intentFilter = resolveInfo.filter;
                        if (intentFilter == null) {
                            continue;
                        } else {
                            boolean hasCategory = intentFilter.hasCategory("android.intent.category.BROWSABLE");
                            boolean hasDataScheme = intentFilter.hasDataScheme("http");
                            int countDataAuthorities = intentFilter.countDataAuthorities();
                            int countDataPaths = intentFilter.countDataPaths();
                            int countDataSchemeSpecificParts = intentFilter.countDataSchemeSpecificParts();
                            if (!hasCategory) {
                                continue;
                            } else if (!hasDataScheme) {
                                continue;
                            } else if (countDataAuthorities == 0 && countDataPaths == 0 && countDataSchemeSpecificParts == 0) {
                                break;
                            }
                        }
                    }
                }
                ResolveInfo resolveInfo2 = (ResolveInfo) obj;
                if (resolveInfo2 == null) {
                    // No resolved activity met every condition, so there is no browser to start.
                    throw new AuthException("auth_browser_unavailable", "browser_not_started");
                }
                // Restricting the intent to the chosen package makes startActivity launch only
                // that app.
                putExtra.setPackage(resolveInfo2.activityInfo.packageName);
                this.activity.startActivity(putExtra);
            } catch (AuthException e) {
                this.result.set(e);
            } catch (ActivityNotFoundException | SecurityException unused) {
                this.result.set(new AuthException("auth_browser_unavailable", "browser_not_started"));
            } catch (Exception unused2) {
                this.result.set(new AuthException("auth_browser_unavailable", "browser_ambiguous"));
            } finally {
                this.done.countDown();
            }
        } else {
            // The launch was already claimed, so this run only releases the waiter.
            this.done.countDown();
        }
    }
}
