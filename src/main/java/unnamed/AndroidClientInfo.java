/*
 * Immutable value holding twelve device and build descriptors of an Android client, with
 * field-by-field equality, a hash that mixes every field, and a readable dump. All fields are set
 * once in the constructor, and nothing is validated or normalized on the way in. equals and
 * hashCode call methods on this object's own fields, so a null field makes them throw
 * NullPointerException.
 */
package unnamed;

public final class AndroidClientInfo extends ClientInfo {
    public final String applicationBuild;
    public final String country;
    public final String device;
    public final String fingerprint;
    public final String hardware;
    public final String locale;
    public final String manufacturer;
    public final String mccMnc;
    public final String model;
    public final String osBuild;
    public final String product;
    public final Integer sdkVersion;

    /**
     * The parameters come in a different order from the field declarations: the Integer SDK level
     * first, then model, hardware, device, product, osBuild, manufacturer, fingerprint, locale,
     * country, mccMnc and applicationBuild. Two adjacent strings swapped by a caller still
     * compile.
     */
    public AndroidClientInfo(Integer num, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11) {
        this.sdkVersion = num;
        this.model = str;
        this.hardware = str2;
        this.device = str3;
        this.product = str4;
        this.osBuild = str5;
        this.manufacturer = str6;
        this.fingerprint = str7;
        this.locale = str8;
        this.country = str9;
        this.mccMnc = str10;
        this.applicationBuild = str11;
    }

    /**
     * Identity returns true at once. Otherwise the argument must be a ClientInfo, and all twelve
     * fields must match with equals, checked in constructor order. The first mismatch ends the
     * chain with false, and so does a non-ClientInfo argument or null.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ClientInfo) {
            ClientInfo clientInfo = (ClientInfo) obj;
            if (this.sdkVersion.equals(((AndroidClientInfo) clientInfo).sdkVersion) && this.model.equals(((AndroidClientInfo) clientInfo).model) && this.hardware.equals(((AndroidClientInfo) clientInfo).hardware) && this.device.equals(((AndroidClientInfo) clientInfo).device) && this.product.equals(((AndroidClientInfo) clientInfo).product) && this.osBuild.equals(((AndroidClientInfo) clientInfo).osBuild) && this.manufacturer.equals(((AndroidClientInfo) clientInfo).manufacturer) && this.fingerprint.equals(((AndroidClientInfo) clientInfo).fingerprint) && this.locale.equals(((AndroidClientInfo) clientInfo).locale) && this.country.equals(((AndroidClientInfo) clientInfo).country) && this.mccMnc.equals(((AndroidClientInfo) clientInfo).mccMnc) && this.applicationBuild.equals(((AndroidClientInfo) clientInfo).applicationBuild)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The hash starts from sdkVersion's hash XOR 1000003. For each string from model to mccMnc,
     * the running value is multiplied by 1000003 and the next hash is XORed in. The result is
     * multiplied once more and XORed with applicationBuild's hash. Int overflow wraps, which
     * hashing tolerates. With just two fields a and b, the shape would be ((h(a) ^ 1000003) *
     * 1000003 ^ h(b)) * 1000003.
     */
    public final int hashCode() {
        return this.applicationBuild.hashCode() ^ ((((((((((((((((((((((this.sdkVersion.hashCode() ^ 1000003) * 1000003) ^ this.model.hashCode()) * 1000003) ^ this.hardware.hashCode()) * 1000003) ^ this.device.hashCode()) * 1000003) ^ this.product.hashCode()) * 1000003) ^ this.osBuild.hashCode()) * 1000003) ^ this.manufacturer.hashCode()) * 1000003) ^ this.fingerprint.hashCode()) * 1000003) ^ this.locale.hashCode()) * 1000003) ^ this.country.hashCode()) * 1000003) ^ this.mccMnc.hashCode()) * 1000003);
    }

    /**
     * Fields are written in constructor order as name=value pairs. The last value and the closing
     * brace are handed to HashUtils.finishToString, and its result is returned.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("AndroidClientInfo{sdkVersion=");
        sb.append(this.sdkVersion);
        sb.append(", model=");
        sb.append(this.model);
        sb.append(", hardware=");
        sb.append(this.hardware);
        sb.append(", device=");
        sb.append(this.device);
        sb.append(", product=");
        sb.append(this.product);
        sb.append(", osBuild=");
        sb.append(this.osBuild);
        sb.append(", manufacturer=");
        sb.append(this.manufacturer);
        sb.append(", fingerprint=");
        sb.append(this.fingerprint);
        sb.append(", locale=");
        sb.append(this.locale);
        sb.append(", country=");
        sb.append(this.country);
        sb.append(", mccMnc=");
        sb.append(this.mccMnc);
        sb.append(", applicationBuild=");
        return HashUtils.finishToString(sb, this.applicationBuild, "}");
    }
}
