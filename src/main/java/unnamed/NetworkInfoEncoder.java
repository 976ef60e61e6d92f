package unnamed;

import java.io.IOException;

public final class NetworkInfoEncoder implements ValueEncoder {
    public static final NetworkInfoEncoder INSTANCE = new NetworkInfoEncoder();
    public static final FieldKey NETWORK_TYPE = FieldKey.of("networkType");
    public static final FieldKey MOBILE_SUBTYPE = FieldKey.of("mobileSubtype");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // Every ConnectionInfo passed in must be a ConnectionInfoValue, or the casts below throw
        // ClassCastException. Network type is written before mobile subtype.
        ConnectionInfo connectionInfo = (ConnectionInfo) obj;
        EncoderContext context = (EncoderContext) obj2;
        NetworkType networkType = ((ConnectionInfoValue) connectionInfo).networkType;
        context.add(NETWORK_TYPE, networkType);
        MobileSubtype mobileSubtype = ((ConnectionInfoValue) connectionInfo).mobileSubtype;
        context.add(MOBILE_SUBTYPE, mobileSubtype);
    }
}
