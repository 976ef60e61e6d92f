/*
 * Value holder for a network type and a mobile subtype, both of which may be null. equals compares
 * them null-safely, and hashCode combines them using the constant 1000003.
 */
package unnamed;

public final class NetworkConnectionInfo extends NetworkConnectionInfoBase {
    public final NetworkType networkType;
    public final MobileSubtype mobileSubtype;

    public NetworkConnectionInfo(NetworkType networkType, MobileSubtype mobileSubtype) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any NetworkConnectionInfoBase, then reads both fields through a cast to
        // NetworkConnectionInfo.
        if (obj instanceof NetworkConnectionInfoBase) {
            NetworkConnectionInfoBase base = (NetworkConnectionInfoBase) obj;
            NetworkType type = this.networkType;
            if (type != null ? type.equals(((NetworkConnectionInfo) base).networkType) : ((NetworkConnectionInfo) base).networkType == null) {
                MobileSubtype subtype = this.mobileSubtype;
                if (subtype != null ? subtype.equals(((NetworkConnectionInfo) base).mobileSubtype) : ((NetworkConnectionInfo) base).mobileSubtype == null) {
                    return true;
                }
            }
        }
        return false;
    }

    public final int hashCode() {
        int i;
        NetworkType type = this.networkType;
        int i2 = 0;
        if (type == null) {
            i = 0;
        } else {
            i = type.hashCode();
        }
        // A null field contributes 0. The result is ((typeHash ^ 1000003) * 1000003) ^
        // subtypeHash, computed with int overflow.
        int i3 = (i ^ 1000003) * 1000003;
        MobileSubtype subtype = this.mobileSubtype;
        if (subtype != null) {
            i2 = subtype.hashCode();
        }
        return i2 ^ i3;
    }

    public final String toString() {
        return "NetworkConnectionInfo{networkType=" + this.networkType + ", mobileSubtype=" + this.mobileSubtype + "}";
    }
}
