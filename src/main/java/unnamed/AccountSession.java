/*
 * Immutable pair of a session handle and its token, compared by value on both fields.
 */
package unnamed;

/**
 * The committed account session: its handle ("account-session-" and 43 token characters) and the
 * server's session token.
 */
public final class AccountSession {
    public final String sessionId;
    public final String token;

    public AccountSession(String sessionId, String token) {
        this.sessionId = sessionId;
        this.token = token;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AccountSession)) {
            return false;
        }
        AccountSession that = (AccountSession) other;
        // Both fields must match, so the same handle with a different token counts as a different
        // session.
        return sessionId.equals(that.sessionId) && token.equals(that.token);
    }

    @Override
    public final int hashCode() {
        // Combines the two string hashes as 31 times the sessionId hash plus the token hash,
        // agreeing with equals.
        return sessionId.hashCode() * 31 + token.hashCode();
    }

    /** Keeps the token out of logs. */
    @Override
    public final String toString() {
        return "AccountSession(redacted)";
    }
}
