/*
 * Value object for the start of a login: client id, timestamp, state and an optional redirect URI.
 * Equality and hashing cover all four, and toString hides every value.
 */
package unnamed;

public final class AuthLoginBeginRequest {
    public final String clientId;
    public final long timestamp;
    public final String state;
    public final String redirectUri;

    public AuthLoginBeginRequest(long j, String str, String str2, String str3) {
        this.clientId = str;
        this.timestamp = j;
        this.state = str2;
        this.redirectUri = str3;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AuthLoginBeginRequest) {
            AuthLoginBeginRequest authLoginBeginRequest = (AuthLoginBeginRequest) obj;
            // clientId and state are dereferenced, so they must be non-null. redirectUri goes
            // through GainmapUtils.nullSafeEquals, which matches hashCode treating a null
            // redirectUri as 0.
            if (this.clientId.equals(authLoginBeginRequest.clientId) && this.timestamp == authLoginBeginRequest.timestamp && this.state.equals(authLoginBeginRequest.state) && GainmapUtils.nullSafeEquals(this.redirectUri, authLoginBeginRequest.redirectUri)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        int hash = this.clientId.hashCode() * 31;
        int mixed = HashUtils.mixString(HashUtils.mixLong(this.timestamp, hash, 31), this.state, 31);
        String str = this.redirectUri;
        return mixed + (str == null ? 0 : str.hashCode());
    }

    public final String toString() {
        // Returns fixed text, so logs never show the client id, state or redirect target.
        return "AuthLoginBeginRequest(redacted)";
    }
}
