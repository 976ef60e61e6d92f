/*
 * Encodes a network connection info object by writing its networkType and mobileSubtype under
 * those field names through the DataWriter, using one shared encoder instance.
 */
package unnamed;

import java.io.IOException;

public final class NetworkInfoEncoder implements ValueEncoder {
    public static final NetworkInfoEncoder INSTANCE = new NetworkInfoEncoder();
    public static final FieldDescriptor NETWORK_TYPE = FieldDescriptor.of("networkType");
    public static final FieldDescriptor MOBILE_SUBTYPE = FieldDescriptor.of("mobileSubtype");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // The incoming object must be a NetworkConnectionInfo, or the casts below throw
        // ClassCastException.
        NetworkConnectionInfoBase connectionInfo = (NetworkConnectionInfoBase) obj;
        DataWriter context = (DataWriter) obj2;
        NetworkType networkType = ((NetworkConnectionInfo) connectionInfo).networkType;
        context.add(NETWORK_TYPE, networkType);
        MobileSubtype mobileSubtype = ((NetworkConnectionInfo) connectionInfo).mobileSubtype;
        context.add(MOBILE_SUBTYPE, mobileSubtype);
    }
}
