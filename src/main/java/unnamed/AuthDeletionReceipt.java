/*
 * Immutable value for an account deletion receipt, made of three ids, an environment name, a
 * status token and three ISO timestamps kept as strings. toMap turns it into a keyed map that
 * carries a constant schemaVersion of 1. validate checks formats and the time window, passing each
 * combined result to AuthChecks.validateArgument. equals and hashCode use all eight fields.
 * toString returns a fixed text, so no field value, including the status token, appears in its
 * output.
 */
package unnamed;

import java.util.Map;
import java.util.regex.Pattern;

public final class AuthDeletionReceipt {

    public final String accountId;
    public final String environment;
    public final String deletionId;
    public final String statusToken;
    public final String reauthenticateAfter;
    public final String expiresAt;
    public final String receiptExpiresAt;
    public final String preparedSessionId;

    public AuthDeletionReceipt(String accountId, String environment, String deletionId, String statusToken, String reauthenticateAfter, String expiresAt, String receiptExpiresAt, String preparedSessionId) {
        this.accountId = accountId;
        this.environment = environment;
        this.deletionId = deletionId;
        this.statusToken = statusToken;
        this.reauthenticateAfter = reauthenticateAfter;
        this.expiresAt = expiresAt;
        this.receiptExpiresAt = receiptExpiresAt;
        this.preparedSessionId = preparedSessionId;
    }

    /**
     * The key names and the constant schemaVersion 1 define the map's shape, and each field is
     * stored as its raw string with no formatting.
     */
    public final Map toMap() {
        return MapUtils.mapOf(new KeyValue("schemaVersion", 1), new KeyValue("accountId", this.accountId), new KeyValue("environment", this.environment), new KeyValue("deletionId", this.deletionId), new KeyValue("statusToken", this.statusToken), new KeyValue("reauthenticateAfter", this.reauthenticateAfter), new KeyValue("expiresAt", this.expiresAt), new KeyValue("receiptExpiresAt", this.receiptExpiresAt), new KeyValue("preparedSessionId", this.preparedSessionId));
    }

    /**
     * Ids must be 1 to 128 characters of letters, digits, '_' or '-'. Environment must be
     * "production" or "local". The status token uses the same characters at 32 to 512 long. Each
     * rule is passed to AuthChecks.check.
     */
    public final void validate() {
        // The same pattern is used for accountId, deletionId and preparedSessionId. matches()
        // requires the whole string to fit, so "abc def" fails because of the space, and an empty
        // string fails the {1,128} length.
        Pattern idPattern = Pattern.compile("[A-Za-z0-9_-]{1,128}");
        idPattern.getClass();
        // Stays false unless all four time conditions below hold together.
        boolean timesValid = false;
        // The three id checks go into one call, so a failure does not say which id was rejected.
        AuthChecks.validateArgument(idPattern.matcher(this.accountId).matches() && idPattern.matcher(this.deletionId).matches() && idPattern.matcher(this.preparedSessionId).matches());
        // The status token pattern is only evaluated when the environment is allowed. Both results
        // go into one validateArgument call, so a bad environment and a bad token fail the same
        // way.
        boolean tokenValid = SetUtils.setOf(new String[]{"production", "local"}).contains(this.environment);
        if (tokenValid) {
            Pattern tokenPattern = Pattern.compile("[A-Za-z0-9_-]{32,512}");
            tokenPattern.getClass();
            tokenValid = tokenPattern.matcher(this.statusToken).matches();
        }
        AuthChecks.validateArgument(tokenValid);
        // All three timestamps are parsed to milliseconds before any comparison, so the checks
        // below compare numbers, not strings.
        long reauthenticateMs = ProfileUtils.parseIsoTimestamp(this.reauthenticateAfter);
        long expiresMs = ProfileUtils.parseIsoTimestamp(this.expiresAt);
        long receiptExpiresMs = ProfileUtils.parseIsoTimestamp(this.receiptExpiresAt);
        // Expiry must come at most 15 minutes after reauthentication, the receipt expiry within 31 days of it.
        if (expiresMs > reauthenticateMs && expiresMs - reauthenticateMs <= 900000 && receiptExpiresMs > expiresMs && receiptExpiresMs - reauthenticateMs <= 2678400000L) {
            timesValid = true;
        }
        AuthChecks.validateArgument(timesValid);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AuthDeletionReceipt)) {
            return false;
        }
        AuthDeletionReceipt other = (AuthDeletionReceipt) obj;
        // Calls equals on each of its own fields, so an instance holding a null field throws
        // NullPointerException here.
        return this.accountId.equals(other.accountId) && this.environment.equals(other.environment) && this.deletionId.equals(other.deletionId) && this.statusToken.equals(other.statusToken) && this.reauthenticateAfter.equals(other.reauthenticateAfter) && this.expiresAt.equals(other.expiresAt) && this.receiptExpiresAt.equals(other.receiptExpiresAt) && this.preparedSessionId.equals(other.preparedSessionId);
    }

    @Override
    public final int hashCode() {
        // Mixes the same eight fields that equals compares, with multiplier 31, so equal receipts
        // give equal hashes.
        return this.preparedSessionId.hashCode() + HashUtils.mixHash(HashUtils.mixHash(HashUtils.mixHash(HashUtils.mixHash(HashUtils.mixHash(HashUtils.mixHash(this.accountId.hashCode() * 31, this.environment, 31), this.deletionId, 31), this.statusToken, 31), this.reauthenticateAfter, 31), this.expiresAt, 31), this.receiptExpiresAt, 31);
    }

    @Override
    public final String toString() {
        return "AuthDeletionReceipt(redacted)";
    }
}
