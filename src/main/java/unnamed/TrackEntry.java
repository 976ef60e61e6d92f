/*
 * A value type for a replaced attempt whose equality and hash cover all three fields and whose
 * toString hides them.
 */
package unnamed;

/**
 * A replaced OAuth attempt kept for cleanup: the attempt, the configuration it ran under, and the
 * time (ms) until which its server-side transaction may still be cancelled.
 */
public final class TrackEntry {
    public final AuthAttempt attempt;
    public final Credential credential;
    public final long expiresAt;

    public TrackEntry(AuthAttempt attempt, Credential credential, long expiresAt) {
        this.attempt = attempt;
        this.credential = credential;
        this.expiresAt = expiresAt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TrackEntry)) {
            return false;
        }
        TrackEntry that = (TrackEntry) other;
        // attempt and credential are compared with their own equals, and expiresAt by exact value.
        return attempt.equals(that.attempt) && credential.equals(that.credential) && expiresAt == that.expiresAt;
    }

    @Override
    public final int hashCode() {
        // Combines the three hashes from the same fields that equals compares, so equal entries
        // always hash alike.
        return (attempt.hashCode() * 31 + credential.hashCode()) * 31 + Long.hashCode(expiresAt);
    }

    /** The attempt holds tokens, so nothing is printed. */
    @Override
    public final String toString() {
        return "TrackEntry(redacted)";
    }
}
