/*
 * Turns a batch of log requests into JSON. all builds a map from each request type to its encoder,
 * and toJson hands the batch and that map to a JsonValueWriter, which looks up the encoder for
 * each nested value. Instances of this class encode four of those types, chosen by kind: 0 a
 * source log request, 1 client info, 2 Android client info, and 3 or any other value a log event.
 * Each branch writes its fields through the DataWriter passed as context.
 */
package unnamed;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * The encoders of the log backend's JSON request: a batch holds one log request per log source,
 * each with its client info and events. kind picks the type an instance encodes.
 */
public final class CctEncoders implements Encoder {
    /**
     * Each descriptor names one field of the output, so changing one of these strings changes the
     * key that is written.
     */
    public static final FieldDescriptor REQUEST_TIME_MS = FieldDescriptor.of("requestTimeMs");
    public static final FieldDescriptor REQUEST_UPTIME_MS = FieldDescriptor.of("requestUptimeMs");
    public static final FieldDescriptor CLIENT_INFO = FieldDescriptor.of("clientInfo");
    public static final FieldDescriptor LOG_SOURCE = FieldDescriptor.of("logSource");
    public static final FieldDescriptor LOG_SOURCE_NAME = FieldDescriptor.of("logSourceName");
    public static final FieldDescriptor LOG_EVENT = FieldDescriptor.of("logEvent");
    public static final FieldDescriptor QOS_TIER = FieldDescriptor.of("qosTier");
    public static final FieldDescriptor CLIENT_TYPE = FieldDescriptor.of("clientType");
    public static final FieldDescriptor ANDROID_CLIENT_INFO = FieldDescriptor.of("androidClientInfo");
    public static final FieldDescriptor EVENT_TIME_MS = FieldDescriptor.of("eventTimeMs");
    public static final FieldDescriptor EVENT_CODE = FieldDescriptor.of("eventCode");
    public static final FieldDescriptor EVENT_UPTIME_MS = FieldDescriptor.of("eventUptimeMs");
    public static final FieldDescriptor SOURCE_EXTENSION = FieldDescriptor.of("sourceExtension");
    public static final FieldDescriptor SOURCE_EXTENSION_JSON = FieldDescriptor.of("sourceExtensionJsonProto3");
    public static final FieldDescriptor TIMEZONE_OFFSET_SECONDS = FieldDescriptor.of("timezoneOffsetSeconds");
    public static final FieldDescriptor NETWORK_CONNECTION_INFO = FieldDescriptor.of("networkConnectionInfo");
    /**
     * Field names in exactly the order in which case 2 lists the AndroidClientInfo values; both
     * sequences must keep the same length and order.
     */
    public static final String[] ANDROID_FIELDS = {"sdkVersion", "model", "hardware", "device", "product", "osBuild",
            "manufacturer", "fingerprint", "locale", "country", "mccMnc", "applicationBuild"};

    public final int kind;

    public CctEncoders(int kind) {
        this.kind = kind;
    }

    /** Every encoder of the request, by the type it encodes. */
    public static Map<Class, Encoder> all() {
        // A new map is built on every call, so one caller can add or replace encoders without
        // affecting others.
        HashMap<Class, Encoder> encoders = new HashMap<>();
        encoders.put(BatchedLogRequest.class, LogRequestEncoder.INSTANCE);
        encoders.put(SourceLogRequest.class, new CctEncoders(0));
        encoders.put(ClientInfoAndroid.class, new CctEncoders(1));
        encoders.put(AndroidClientInfo.class, new CctEncoders(2));
        encoders.put(CctLogEvent.class, new CctEncoders(3));
        encoders.put(NetworkConnectionInfo.class, NetworkInfoEncoder.INSTANCE);
        return encoders;
    }

    /** The batch as JSON text. */
    public static String toJson(BatchedLogRequest batch) throws IOException {
        StringWriter out = new StringWriter();
        // The encoder map is rebuilt for every batch.
        new JsonValueWriter(out, all()).encode(batch);
        return out.toString();
    }

    @Override
    public final void encode(Object value, Object context) throws IOException {
        // The context is always cast to DataWriter, and value must be of the type this kind
        // encodes, or the cast throws ClassCastException.
        DataWriter writer = (DataWriter) context;
        switch (kind) {
            case 0: {
                SourceLogRequest request = (SourceLogRequest) value;
                writer.add(REQUEST_TIME_MS, request.requestTimeMs);
                writer.add(REQUEST_UPTIME_MS, request.requestUptimeMs);
                writer.add(CLIENT_INFO, request.clientInfo);
                writer.add(LOG_SOURCE, request.logSource);
                writer.add(LOG_SOURCE_NAME, request.logSourceName);
                writer.add(LOG_EVENT, request.logEvents);
                // The tier is always the default level, whatever the request holds.
                writer.add(QOS_TIER, QosLevel.DEFAULT);
                return;
            }
            case 1: {
                ClientInfoAndroid info = (ClientInfoAndroid) value;
                // The client type is a fixed constant, not read from info.
                writer.add(CLIENT_TYPE, ClientType.ANDROID_FIREBASE);
                writer.add(ANDROID_CLIENT_INFO, info.androidInfo);
                return;
            }
            case 2: {
                AndroidClientInfo info = (AndroidClientInfo) value;
                Object[] values = {info.sdkVersion, info.model, info.hardware, info.device, info.product, info.osBuild,
                        info.manufacturer, info.fingerprint, info.locale, info.country, info.mccMnc, info.applicationBuild};
                for (int i = 0; i < values.length; i++) {
                    // Pairs names and values by index; for example, index 0 writes sdkVersion
                    // under "sdkVersion". A new descriptor is created for each field on every
                    // call.
                    writer.add(FieldDescriptor.of(ANDROID_FIELDS[i]), values[i]);
                }
                return;
            }
            // Reached by kind 3 and by any kind outside 0 to 2.
            default: {
                CctLogEvent event = (CctLogEvent) value;
                writer.add(EVENT_TIME_MS, event.eventTimeMs);
                writer.add(EVENT_CODE, event.eventCode);
                writer.add(EVENT_UPTIME_MS, event.eventUptimeMs);
                writer.add(SOURCE_EXTENSION, event.sourceExtension);
                writer.add(SOURCE_EXTENSION_JSON, event.sourceExtensionJsonProto3);
                writer.add(TIMEZONE_OFFSET_SECONDS, event.timezoneOffsetSeconds);
                writer.add(NETWORK_CONNECTION_INFO, event.networkConnectionInfo);
            }
        }
    }
}
