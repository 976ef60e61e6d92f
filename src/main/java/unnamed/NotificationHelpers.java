/*
 * Static wrappers around single platform calls: creating a notification builder for a channel,
 * making an adaptive-bitmap icon, moving a file with replacement, registering a receiver guarded
 * by a billing broadcast permission, and setting fixed values on a notification builder. Each
 * method passes its arguments straight through and keeps no state.
 */
package unnamed;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import unnamed.ProxyBillingActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public abstract class NotificationHelpers {
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static Icon createAdaptiveIcon(Bitmap bitmap) {
        return Icon.createWithAdaptiveBitmap(bitmap);
    }

    public static boolean moveFile(File source, File target) {
        try {
            // Replaces an existing target. An IOException becomes false, while unchecked failures
            // still propagate.
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static Intent registerBillingReceiver(
        ProxyBillingActivity activity, BroadcastReceiver receiver, IntentFilter filter
    ) {
        // Senders must hold the given permission, delivery uses the main thread because the
        // scheduler is null, and no receiver flags are passed.
        return activity.registerReceiver(receiver, filter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, 0);
    }

    public static Intent registerBillingReceiverExported(
        ProxyBillingActivity activity, BroadcastReceiver receiver, IntentFilter filter
    ) {
        // Same registration with flag 2, Context.RECEIVER_EXPORTED, so broadcasts from other apps
        // can reach the receiver.
        return activity.registerReceiver(receiver, filter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, 2);
    }

    public static void setBadgeType(Notification.Builder builder) {
        builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    public static void setGroupAlert(Notification.Builder builder) {
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }

    public static void setSettingsText(Notification.Builder builder) {
        builder.setSettingsText(null);
    }

    public static void clearShortcutId(Notification.Builder builder) {
        builder.setShortcutId(null);
    }

    public static void setTimeoutAfter(Notification.Builder builder) {
        builder.setTimeoutAfter(0L);
    }
}
