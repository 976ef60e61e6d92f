// Stand-in for the device that Android's host side gives the program: its files, keys, network, media,
// browser, installed apps and shared storage. The console and the tests start it the same way, before MainActivity.
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

/**
 * The device's part, set up once for each application (a new device) before the program's activity
 * is created: the app's uid, an AndroidKeyStore, a validated Wi-Fi network, a WebView user agent, the
 * app installed from Play, one browser, one app of the share catalog that takes shared videos and
 * the storage's documents provider (HostDocuments). Files are HostFiles' and the network's name
 * lookup HostNetwork's (shadows named in robolectric.properties).
 */
public final class DeviceHost {
    public static final ComponentName BROWSER = new ComponentName("org.example.browser", "org.example.browser.Browse");
    /** An app of the project's share catalog (ShareTargets), as a phone has one. */
    public static final ComponentName SHARE_APP = new ComponentName("com.whatsapp", "com.whatsapp.ShareActivity");
    private static Application started;

    private DeviceHost() {
    }

    /** Readies the device for the program: called before MainActivity is built. */
    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric makes a new Application for each test, so the device is set up once per test
        // and later calls with the same one return here.
        if (app == started) {
            return;
        }
        started = app;
        try {
            // The app's files are this machine's user's, as an app's are its uid's.
            ShadowProcess.setUid((Integer) Files.getAttribute(Paths.get("/proc/self"), "unix:uid"));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        HostKeyStore.install();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        RoboWebSettings.setDefaultUserAgentOverride("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + " Build/" + Build.ID + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/131.0.6778.135 Mobile Safari/537.36");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.setInstallSourceInfo(app.getPackageName(), AppUpdateManager.PLAY_STORE, AppUpdateManager.PLAY_STORE);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_BROWSABLE);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        links.addDataScheme("https");
        install(packages, BROWSER, links);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            send.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException impossible) {
            throw new IllegalStateException(impossible);
        }
        install(packages, SHARE_APP, send);
        HostDocuments.install(packages);
    }

    /**
     * Another app's screen, started by the program for a result, finishes with resultCode and data:
     * the program receives them, and a screen handed a ResultReceiver (the store's update screen)
     * reports its answer there too.
     */
    public static void answer(Activity activity, Intent started, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(started, resultCode, data);
        Bundle extras = started.getExtras();
        for (String key : extras == null ? java.util.Collections.<String>emptySet() : extras.keySet()) {
            if (extras.get(key) instanceof ResultReceiver) {
                ((ResultReceiver) extras.get(key)).send(resultCode, null);
            }
        }
    }

    private static void install(ShadowPackageManager packages, ComponentName component, IntentFilter filter) {
        // Marked exported, as a device requires of an activity started from another app's intent.
        packages.addActivityIfNotPresent(component).exported = true;
        packages.addIntentFilterForActivity(component, filter);
    }
}
