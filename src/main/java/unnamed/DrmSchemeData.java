/*
 * Value type for a format's DRM init data, compared by content: the scheme type plus the ordered
 * entries. Each entry is compared by its UUID, its MIME type and the bytes of its payload.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

/**
 * DRM initialization data of a format: the protection scheme type and its scheme data entries
 * (UUID, MIME type and payload each).
 */
public final class DrmSchemeData {
    public static final class SchemeData {
        public final java.util.UUID uuid;
        public final String mimeType;
        public final byte[] data;

        public SchemeData(java.util.UUID uuid, String mimeType, byte[] data) {
            this.uuid = uuid;
            this.mimeType = mimeType;
            this.data = data;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SchemeData)) return false;
            SchemeData other = (SchemeData) obj;
            // Arrays.equals compares the payload bytes, so two entries with separate but identical
            // arrays are equal; hashCode uses Arrays.hashCode to match.
            return Objects.equals(uuid, other.uuid) && Objects.equals(mimeType, other.mimeType)
                && Arrays.equals(data, other.data);
        }

        @Override
        public int hashCode() {
            return Objects.hash(uuid, mimeType, Arrays.hashCode(data));
        }
    }

    public final String schemeType;
    public final SchemeData[] schemeDatas;

    public DrmSchemeData(String schemeType, SchemeData... schemeDatas) {
        this.schemeType = schemeType;
        // The varargs array is kept as given, so the order of its entries counts in equals and
        // hashCode.
        this.schemeDatas = schemeDatas;
    }

    public int size() {
        return schemeDatas.length;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DrmSchemeData)) return false;
        DrmSchemeData other = (DrmSchemeData) obj;
        return Objects.equals(schemeType, other.schemeType) && Arrays.equals(schemeDatas, other.schemeDatas);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode combines each entry's own hashCode, so equal entry lists in the same
        // order hash alike.
        return 31 * Objects.hashCode(schemeType) + Arrays.hashCode(schemeDatas);
    }
}
