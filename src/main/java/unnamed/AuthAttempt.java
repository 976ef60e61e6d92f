/*
 * Holds one immutable sign-in attempt, either an email request or an OAuth flow, and checks that
 * its fields fit its method and state. copy builds the next version of an attempt: a new state,
 * plus new or kept later-stage fields chosen per flag bit. validate walks the OAuth states from
 * preparing through exchanging. Each stage's fields must be present, well-formed and inside the
 * attempt's time window, and later stages' fields must still be null. equals and hashCode cover
 * all seventeen fields, while toString hides them.
 */
package unnamed;

import java.util.regex.Pattern;

public final class AuthAttempt {
    public final String attemptId;
    public final String sessionKey;
    public final long sequence;
    public final String method;
    public final String provider;
    public final String state;
    public final long createdAt;
    public final long expiresAt;
    public final String nonce;
    public final String codeChallenge;
    public final String codeVerifier;
    public final String pendingToken;
    public final String pendingSecret;
    /**
     * Null until a callback has been received; validate needs it in every OAuth state after
     * preparing.
     */
    public final Long receivedAt;
    public final String exchangeToken;
    public final Long exchangeAt;
    public final String claimToken;

    public AuthAttempt(String attemptId, String sessionKey, long sequence, String method, String provider, String state, long createdAt, long expiresAt, String nonce, String codeChallenge, String codeVerifier, String pendingToken, String pendingSecret, Long receivedAt, String exchangeToken, Long exchangeAt, String claimToken) {
        super();
        this.attemptId = attemptId;
        this.sessionKey = sessionKey;
        this.sequence = sequence;
        this.method = method;
        this.provider = provider;
        this.state = state;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
        this.nonce = nonce;
        this.codeChallenge = codeChallenge;
        this.codeVerifier = codeVerifier;
        this.pendingToken = pendingToken;
        this.pendingSecret = pendingSecret;
        this.receivedAt = receivedAt;
        this.exchangeToken = exchangeToken;
        this.exchangeAt = exchangeAt;
        this.claimToken = claimToken;
    }

    // A set bit in flags keeps the attempt's current value for that field.
    public static AuthAttempt copy(AuthAttempt attempt, String state, long expiresAt, String pendingToken, String pendingSecret, Long receivedAt, String exchangeToken, Long exchangeAt, String claimToken, int flags) {
        // Identity, method, provider, createdAt, nonce, challenge and verifier always come from
        // attempt, and state always from the argument. Example: flags 0x880 sets bits 0x80 and
        // 0x800, so expiresAt and pendingToken are kept while the other later-stage fields take
        // the passed values, nulls included.
        return new AuthAttempt(attempt.attemptId, attempt.sessionKey, attempt.sequence, attempt.method, attempt.provider, state, attempt.createdAt, ((flags & 0x80) == 0) ? expiresAt : attempt.expiresAt, attempt.nonce, attempt.codeChallenge, attempt.codeVerifier, ((flags & 0x800) == 0) ? pendingToken : attempt.pendingToken, ((flags & 0x1000) == 0) ? pendingSecret : attempt.pendingSecret, ((flags & 0x2000) == 0) ? receivedAt : attempt.receivedAt, ((flags & 0x4000) == 0) ? exchangeToken : attempt.exchangeToken, ((flags & 0x8000) == 0) ? exchangeAt : attempt.exchangeAt, ((flags & 0x10000) == 0) ? claimToken : attempt.claimToken);
    }

    /**
     * Every check in validate goes through here to AuthChecks.reportFailure with the arguments
     * auth_storage_unavailable and storage.
     */
    public static final void requireValid(boolean condition) {
        AuthChecks.reportFailure("auth_storage_unavailable", "storage", condition);
    }

    /**
     * Checks run in this order: identity, then sequence and nonce, then the time window, then
     * method-specific fields. credentialHash is read only for OAuth states after preparing, where
     * it must be non-null and accept pendingSecret.
     */
    public final void validate(Credential credentialHash) {
        String attemptId = this.attemptId;
        boolean validIdentity = false;
        // The id must be non-blank, at most 128 characters and free of ISO control characters;
        // sessionKey is pattern-checked only when the id passes, and validIdentity stays false
        // otherwise.
        if (!StringUtils.isBlank(attemptId) && attemptId.length() <= 128) {
            boolean hasControl = false;
            for (int index = 0; index < attemptId.length(); index++) {
                if (Character.isISOControl(attemptId.charAt(index))) {
                    hasControl = true;
                    break;
                }
            }
            validIdentity = !hasControl && AuthChecks.ACCOUNT_OP_TOKEN_PATTERN.matches(this.sessionKey);
        }
        requireValid(validIdentity);
        long sequence = this.sequence;
        // The upper bound is exclusive, so 9007199254740990 is the largest accepted sequence.
        requireValid(0L <= sequence && sequence < 9007199254740991L && AuthChecks.TOKEN_PATTERN.matches(this.nonce));
        long createdAt = this.createdAt;
        long expiresAt = this.expiresAt;
        boolean validLifetime = false;
        if (0L <= createdAt && createdAt < 9007199254740992L) {
            // The latest allowed expiry is 900000 after createdAt, capped at the sequence bound.
            // Example: createdAt 1000 allows expiresAt from 1000 to 901000; a createdAt outside
            // its range leaves validLifetime false.
            long latestExpiry = Math.min(9007199254740991L, 900000L + createdAt);
            validLifetime = createdAt <= expiresAt && expiresAt <= latestExpiry;
        }
        requireValid(validLifetime);
        String state = this.state;
        if (this.method.equals("email")) {
            // An email attempt has a single legal state and carries no provider or OAuth field.
            requireValid(provider == null && state.equals("email_requesting") && codeChallenge == null && codeVerifier == null && pendingToken == null && pendingSecret == null && receivedAt == null && exchangeToken == null && exchangeAt == null && claimToken == null);
            return;
        }
        // OAuth attempts need a listed provider and one of six states; the checks below narrow
        // which fields each state may hold.
        requireValid(this.method.equals("oauth") && CollectionUtils.contains(AuthValidator.OAUTH_PROVIDERS, provider) && SetUtils.setOf(new String[]{"preparing", "bound", "browser_pending", "link_pending", "callback_ready", "exchanging"}).contains(state));
        if (state.equals("link_pending")) {
            requireValid(GainmapUtils.nullSafeEquals(provider, "google"));
        }
        // A null challenge or verifier is tested as the empty string, so it passes only if
        // TOKEN_PATTERN accepts an empty value; the tokens below use the same mapping.
        requireValid(AuthChecks.TOKEN_PATTERN.matches((codeChallenge == null) ? "" : codeChallenge) && AuthChecks.TOKEN_PATTERN.matches((codeVerifier == null) ? "" : codeVerifier));
        if (state.equals("preparing")) {
            // In preparing, nothing from the callback or exchange may be set yet.
            requireValid(pendingToken == null && pendingSecret == null && receivedAt == null && exchangeToken == null && exchangeAt == null && claimToken == null);
            return;
        }
        requireValid(AuthChecks.TOKEN_PATTERN.matches((pendingToken == null) ? "" : pendingToken) && credentialHash != null && credentialHash.accepts((pendingSecret == null) ? "" : pendingSecret));
        Long receivedAt = this.receivedAt;
        // From bound onward the received time must lie inside the attempt's window, inclusive at
        // both ends.
        requireValid(receivedAt != null && createdAt <= receivedAt.longValue() && receivedAt.longValue() <= expiresAt);
        if (SetUtils.setOf(new String[]{"callback_ready", "exchanging"}).contains(state)) {
            Long exchangeAt = this.exchangeAt;
            // callback_ready and exchanging also need an exchange token and an exchange time
            // inside that window.
            requireValid(AuthChecks.TOKEN_PATTERN.matches((exchangeToken == null) ? "" : exchangeToken) && exchangeAt != null && createdAt <= exchangeAt.longValue() && exchangeAt.longValue() <= expiresAt);
            boolean validClaim;
            if (state.equals("exchanging")) {
                // Only exchanging carries a claim, written as account-claim- plus 43 letters,
                // digits, underscores or hyphens; callback_ready must not have one yet.
                Pattern pattern = Pattern.compile("account-claim-[A-Za-z0-9_-]{43}");
                validClaim = pattern.matcher((claimToken == null) ? "" : claimToken).matches();
            } else {
                validClaim = claimToken == null;
            }
            requireValid(validClaim);
            return;
        }
        // bound, browser_pending and link_pending end here and must hold no exchange or claim
        // data.
        requireValid(exchangeToken == null && exchangeAt == null && claimToken == null);
    }

    @Override
    public final String toString() {
        // Fixed text keeps tokens, secrets and ids out of string output.
        return "AuthAttempt(redacted)";
    }

    @Override
    public final int hashCode() {
        // Folds every field in declaration order with multiplier 31, counting null as 0, so equal
        // attempts under equals hash alike.
        int hash = HashCodes.mixString(this.attemptId.hashCode() * 31, this.sessionKey, 31);
        int hash1 = HashCodes.mixString(HashCodes.mixLong(this.sequence, hash, 31), this.method, 31);
        int hash2 = HashCodes.mixString((hash1 + (this.provider == null ? 0 : this.provider.hashCode())) * 31, this.state, 31);
        int hash3 = HashCodes.mixLong(this.createdAt, hash2, 31);
        int hash4 = HashCodes.mixString(HashCodes.mixLong(this.expiresAt, hash3, 31), this.nonce, 31);
        int result = (hash4 + (this.codeChallenge == null ? 0 : this.codeChallenge.hashCode())) * 31;
        result = (result + (this.codeVerifier == null ? 0 : this.codeVerifier.hashCode())) * 31;
        result = (result + (this.pendingToken == null ? 0 : this.pendingToken.hashCode())) * 31;
        result = (result + (this.pendingSecret == null ? 0 : this.pendingSecret.hashCode())) * 31;
        result = (result + (this.receivedAt == null ? 0 : this.receivedAt.hashCode())) * 31;
        result = (result + (this.exchangeToken == null ? 0 : this.exchangeToken.hashCode())) * 31;
        result = (result + (this.exchangeAt == null ? 0 : this.exchangeAt.hashCode())) * 31;
        return result + (this.claimToken != null ? this.claimToken.hashCode() : 0);
    }

    @Override
    public final boolean equals(Object other) {
        // attemptId, sessionKey, method and state are compared directly; the other reference
        // fields go through a null-safe comparison.
        if (this == other) {
            return true;
        }
        else if (!(other instanceof AuthAttempt)) {
            return false;
        }
        else if (!this.attemptId.equals(((AuthAttempt) other).attemptId)) {
            return false;
        }
        else if (!this.sessionKey.equals(((AuthAttempt) other).sessionKey)) {
            return false;
        }
        else if (this.sequence != ((AuthAttempt) other).sequence) {
            return false;
        }
        else if (!this.method.equals(((AuthAttempt) other).method)) {
            return false;
        }
        else if (!GainmapUtils.nullSafeEquals(this.provider, ((AuthAttempt) other).provider)) {
            return false;
        }
        else if (!this.state.equals(((AuthAttempt) other).state)) {
            return false;
        }
        else if (this.createdAt != ((AuthAttempt) other).createdAt) {
            return false;
        }
        else if (this.expiresAt != ((AuthAttempt) other).expiresAt) {
            return false;
        }
        else if (!GainmapUtils.nullSafeEquals(this.nonce, ((AuthAttempt) other).nonce)) {
            return false;
        }
        else if (!GainmapUtils.nullSafeEquals(this.codeChallenge, ((AuthAttempt) other).codeChallenge)) {
            return false;
        }
        else if (!GainmapUtils.nullSafeEquals(this.codeVerifier, ((AuthAttempt) other).codeVerifier)) {
            return false;
        }
        else if (!GainmapUtils.nullSafeEquals(this.pendingToken, ((AuthAttempt) other).pendingToken)) {
            return false;
        }
        else if (!GainmapUtils.nullSafeEquals(this.pendingSecret, ((AuthAttempt) other).pendingSecret)) {
            return false;
        }
        else if (!GainmapUtils.nullSafeEquals(this.receivedAt, ((AuthAttempt) other).receivedAt)) {
            return false;
        }
        else if (!GainmapUtils.nullSafeEquals(this.exchangeToken, ((AuthAttempt) other).exchangeToken)) {
            return false;
        }
        else if (!GainmapUtils.nullSafeEquals(this.exchangeAt, ((AuthAttempt) other).exchangeAt)) {
            return false;
        }
        else if (GainmapUtils.nullSafeEquals(this.claimToken, ((AuthAttempt) other).claimToken)) {
            return true;
        }
        else {
            return false;
        }
    }
}
