/*
 * Thin static wrappers over Android platform calls for receiver registration, a notification
 * channel, WebView settings and language ranges. Each one forwards its arguments unchanged or adds
 * fixed values.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.webkit.WebSettings;

import java.util.Locale;

public abstract class CompatHelper {
   public static void registerReceiverWithFlags(Context context, BillingReceiver receiver, IntentFilter filter, int flags) {
      context.registerReceiver(receiver, filter, flags);
   }

   public static void registerExportedReceiver(Context context, ExportedReceiver receiver, IntentFilter filter) {
      // Other apps may send to this receiver.
      context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
   }

   public static void registerBillingReceiver(Context context, BillingReceiver receiver, IntentFilter filter, int flags) {
      // Only senders holding the billing library broadcast permission can reach this receiver, and
      // the null scheduler runs it on the main thread.
      context.registerReceiver(receiver, filter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, flags);
   }

   public static NotificationChannel createChannel(String name) {
      // Importance 4 is NotificationManager.IMPORTANCE_HIGH; the channel id is fixed, so every
      // call describes the same channel.
      return new NotificationChannel("com.google.android.gms.availability", name, 4);
   }

   public static void registerDumpReceiver(Activity activity, BroadcastReceiver receiver, IntentFilter filter, Handler handler) {
      // Senders need the DUMP permission, and flag 2 is Context.RECEIVER_EXPORTED.
      activity.registerReceiver(receiver, filter, "android.permission.DUMP", handler, 2);
   }

   public static void enableSafeBrowsing(WebSettings settings) {
      settings.setSafeBrowsingEnabled(true);
   }

   public static Locale.LanguageRange parseLanguageRange(String range) {
      return new Locale.LanguageRange(range);
   }

   public static Locale.LanguageRange newLanguageRange(String range) {
      return new Locale.LanguageRange(range);
   }

   public static void noop() {
   }
}
