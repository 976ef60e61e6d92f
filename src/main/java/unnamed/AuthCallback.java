/*
 * Immutable holder for six challenge strings (host, realm, nonce, opaque, algorithm, qop),
 * compared field by field with null-safe equality; toString reveals none of them.
 */
package unnamed;

public final class AuthCallback {
    public final String host;
    public final String realm;
    public final String nonce;
    public final String opaque;
    public final String algorithm;
    public final String qop;

    public AuthCallback(String host, String realm, String nonce, String opaque, String algorithm, String qop) {
        this.host = host;
        this.realm = realm;
        this.nonce = nonce;
        this.opaque = opaque;
        this.algorithm = algorithm;
        this.qop = qop;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object)
            return true;
        if (!(object instanceof AuthCallback))
            return false;
        AuthCallback other = (AuthCallback) object;
        // Any of the six fields may be null, and two nulls count as equal.
        if (!GainmapUtils.nullSafeEquals(host, other.host) || !GainmapUtils.nullSafeEquals(realm, other.realm) || !GainmapUtils.nullSafeEquals(nonce, other.nonce) || !GainmapUtils.nullSafeEquals(opaque, other.opaque) || !GainmapUtils.nullSafeEquals(algorithm, other.algorithm) || !GainmapUtils.nullSafeEquals(qop, other.qop))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // host may be null here, as equals accepts a null host.
        int result = HashUtils.hashString((host == null ? 0 : host.hashCode()) * 31, realm, 31);
        result = (result + (nonce == null ? 0 : nonce.hashCode())) * 31;
        // Fields are hashed in the same order equals compares them; keep both in step when fields
        // change.
        result = HashUtils.hashString((result + (opaque == null ? 0 : opaque.hashCode())) * 31, algorithm, 31);
        return result + (qop != null ? qop.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Returns a fixed text, so none of the field values appear in the string form.
        return "AuthCallback(redacted)";
    }
}
