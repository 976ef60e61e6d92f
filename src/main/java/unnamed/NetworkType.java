/*
 * Pairs connection types with their numbers and back; forNumber scans every constant in turn, so
 * forNumber(9) gives ETHERNET, forNumber(-1) gives NONE and an unlisted number such as 18 gives
 * null.
 */
package unnamed;


/** The connection type, numbered as ConnectivityManager's network types. */
public enum NetworkType {
    MOBILE(0),
    WIFI(1),
    MOBILE_MMS(2),
    MOBILE_SUPL(3),
    MOBILE_DUN(4),
    MOBILE_HIPRI(5),
    WIMAX(6),
    BLUETOOTH(7),
    DUMMY(8),
    ETHERNET(9),
    MOBILE_FOTA(10),
    MOBILE_IMS(11),
    MOBILE_CBS(12),
    WIFI_P2P(13),
    MOBILE_IA(14),
    MOBILE_EMERGENCY(15),
    PROXY(16),
    VPN(17),
    NONE(-1);

    public final int value;

    NetworkType(int value) {
        this.value = value;
    }

    /** The type with this number, or null. */
    public static NetworkType forNumber(int number) {
        for (NetworkType type : values()) {
            if (type.value == number) {
                return type;
            }
        }
        return null;
    }
}
