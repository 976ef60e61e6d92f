/*
 * Turns one encoded event into a scheduled send. send first checks the encoding against the
 * supported set. It then gathers device, locale, time zone, network, SIM and app-build metadata
 * from Build, Locale, TimeZone and the system services. It wraps the bytes with readings of both
 * runtime clocks. Finally it passes the event to the runtime's scheduler under the transport
 * context at the caller's priority. The runtime supplies the Context, the wall and uptime clocks
 * and the scheduler.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * The transport of one destination: it takes already-encoded events in one of the destination's
 * encodings, stamps them with the clocks and device metadata, and hands them to the runtime's
 * scheduler.
 */
public final class RequestLedger {
    public final Set encodings;
    public final TransportContext transportContext;
    public final TransportRuntime runtime;
    public final int kind;

    public RequestLedger(Set encodings, TransportContext transportContext, TransportRuntime runtime, int kind) {
        this.encodings = encodings;
        this.transportContext = transportContext;
        this.runtime = runtime;
        this.kind = kind;
    }

    public final void send(String transportName, Integer code, Encoding encoding, byte[] bytes, JobPriority priority) {
        // Rejects an unsupported encoding before any metadata work, with a message listing the
        // supported set.
        if (!encodings.contains(encoding)) {
            throw new IllegalArgumentException(encoding + " is not supported by this factory. Supported encodings are: " + encodings + ".");
        }
        Context context = runtime.scheduler.context;
        HashMap metadata = new HashMap();
        metadata.put("sdk-version", String.valueOf(Build.VERSION.SDK_INT));
        metadata.put("model", String.valueOf(Build.MODEL));
        metadata.put("hardware", String.valueOf(Build.HARDWARE));
        metadata.put("device", String.valueOf(Build.DEVICE));
        metadata.put("product", String.valueOf(Build.PRODUCT));
        metadata.put("os-uild", String.valueOf(Build.ID));
        metadata.put("manufacturer", String.valueOf(Build.MANUFACTURER));
        metadata.put("fingerprint", String.valueOf(Build.FINGERPRINT));
        metadata.put("locale", Locale.getDefault().getLanguage());
        metadata.put("country", Locale.getDefault().getCountry());
        // getOffset gives milliseconds at the current wall-clock instant, so daylight saving is
        // included; dividing gives seconds, e.g. UTC+2 yields 7200000 / 1000 = 7200.
        metadata.put("tz-offset", String.valueOf(TimeZone.getDefault().getOffset(runtime.wallClock.getCurrentTime()) / 1000));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no active network.
        NetworkInfo network = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        // With no network this records NetworkType.NONE's value, otherwise the platform's network
        // type number.
        metadata.put("net-type", String.valueOf(network == null ? NetworkType.NONE.value : network.getType()));
        // Three cases: no network gives the unknown subtype, a subtype of -1 maps to the combined
        // value, and any other subtype passes through as is.
        int subtype = network == null ? MobileSubtype.UNKNOWN_MOBILE_SUBTYPE.value
                : network.getSubtype() == -1 ? MobileSubtype.COMBINED.value : network.getSubtype();
        metadata.put("mobile-subtype", String.valueOf(subtype));
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An absent telephony service or SIM operator records an empty string, so the key is
        // always present.
        metadata.put("mcc_mnc", telephony != null && telephony.getSimOperator() != null ? telephony.getSimOperator() : "");
        // Any exception from looking up this package's info records an empty build rather than
        // failing the send.
        try {
            metadata.put("application_build", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode()));
        } catch (Exception e) {
            metadata.put("application_build", "");
        }
        // The wall clock is read again here, so the event time can differ slightly from the
        // instant used for tz-offset.
        EncodedEvent event = new EncodedEvent(transportName, code, new EncodedPayload(encoding, bytes),
                runtime.wallClock.getCurrentTime(), runtime.uptimeClock.getCurrentTime(), metadata);
        // Only the context handed to the scheduler carries the caller's priority; the
        // transportContext field is not reassigned.
        runtime.scheduler.schedule(transportContext.withPriority(priority), event);
    }
}
