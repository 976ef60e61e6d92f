/*
 * Immutable snapshot of a stored sign-in state, with a validate() that checks every field and how
 * the fields fit together. On the first failed check it calls
 * AuthException.raise("auth_storage_unavailable", "storage") and goes no further. copy builds a
 * new state from chosen arguments, and a bitmask picks which fields keep their current values.
 * equals and hashCode cover all nine fields, and toString reveals none of them.
 */
package unnamed;

import java.util.List;
import java.util.regex.Pattern;

public final class AuthState {
    public final String installId;
    public final long timestamp;
    public final Credential primaryToken;
    public final AccountSession sessionData;
    /**
     * Optional; when present, its sequence must be strictly below timestamp, and authError must
     * then be null.
     */
    public final AuthAttempt refreshState;
    /**
     * Raw list whose elements validate() reads as TrackEntry; it may hold at most two, and must be
     * empty when primaryToken is null.
     */
    public final List pendingOperations;
    public final boolean hasPending;
    public final AuthOutcome authError;
    public final AuthDeletionReceipt completion;

    public AuthState(String str, long j, Credential credential, AccountSession accountSession, AuthAttempt authAttempt, List list, boolean z, AuthOutcome authOutcome, AuthDeletionReceipt authDeletionReceipt) {
        this.installId = str;
        this.timestamp = j;
        this.primaryToken = credential;
        this.sessionData = accountSession;
        this.refreshState = authAttempt;
        this.pendingOperations = list;
        this.hasPending = z;
        this.authError = authOutcome;
        this.completion = authDeletionReceipt;
    }

    /**
     * Each set bit in i keeps the field from authState in place of the argument: 2 timestamp, 4
     * primaryToken, 8 sessionData, 16 refreshState, 32 pendingOperations, 64 hasPending, 128
     * authError, 256 completion. installId always comes from authState. Example: i = 34 (2 + 32)
     * keeps timestamp and pendingOperations and takes the other seven fields from the arguments.
     */
    public static AuthState copy(AuthState authState, long j, Credential credential, AccountSession accountSession, AuthAttempt authAttempt, List list, boolean z, AuthOutcome authOutcome, AuthDeletionReceipt authDeletionReceipt, int i) {
        String str = authState.installId;
        if ((i & 2) != 0) {
            j = authState.timestamp;
        }
        if ((i & 4) != 0) {
            credential = authState.primaryToken;
        }
        if ((i & 8) != 0) {
            accountSession = authState.sessionData;
        }
        if ((i & 16) != 0) {
            authAttempt = authState.refreshState;
        }
        if ((i & 32) != 0) {
            list = authState.pendingOperations;
        }
        if ((i & 64) != 0) {
            z = authState.hasPending;
        }
        if ((i & 128) != 0) {
            authOutcome = authState.authError;
        }
        if ((i & 256) != 0) {
            authDeletionReceipt = authState.completion;
        }
        List list2 = list;
        return new AuthState(str, j, credential, accountSession, authAttempt, list2, z, authOutcome, authDeletionReceipt);
    }

    public final void validate() {
        boolean z;
        AuthAttempt authAttempt = this.refreshState;
        AuthDeletionReceipt authDeletionReceipt = this.completion;
        // installId must be the prefix plus exactly 43 characters from [A-Za-z0-9_-], and
        // timestamp must lie in [0, 9007199254740992).
        if (!Pattern.compile("account-install-[A-Za-z0-9_-]{43}").matcher(this.installId).matches() || this.timestamp < 0L || this.timestamp >= 9007199254740992L) {
            z = false;
        } else {
            z = true;
        }
        if (!z) {
            AuthException.raise("auth_storage_unavailable", "storage");
            return;
        }
        Credential credential = this.primaryToken;
        // A null credential skips this check here, but the pending-operations rule below then
        // demands an otherwise empty state.
        if (credential != null) {
            credential.validate(true);
        }
        AccountSession accountSession = this.sessionData;
        if (accountSession != null) {
            // The session id follows the same 43-character form as installId, but with its own
            // prefix.
            if (!Pattern.compile("account-session-[A-Za-z0-9_-]{43}").matcher(accountSession.sessionId).matches()) {
                AuthException.raise("auth_storage_unavailable", "storage");
                return;
            }
            String token = accountSession.token;
            int length = token.length();
            // The session token must be 1 to 4096 characters long, and the loop below rejects any
            // whitespace or ISO control character in it.
            if (length < 1 || length > 4096) {
                AuthException.raise("auth_storage_unavailable", "storage");
                return;
            }
            for (int i = 0; i < token.length(); i++) {
                char charAt = token.charAt(i);
                if (kotlin.text.CharsKt.isWhitespace(charAt) || Character.isISOControl(charAt)) {
                    AuthException.raise("auth_storage_unavailable", "storage");
                    return;
                }
            }
        }
        if (authAttempt != null) {
            authAttempt.validate(credential);
        }
        // The refresh attempt must be older than the state: with timestamp 10, a sequence of 10
        // already fails.
        if (authAttempt != null && authAttempt.sequence >= this.timestamp) {
            AuthException.raise("auth_storage_unavailable", "storage");
            return;
        }
        List list = this.pendingOperations;
        // With no credential, there may be no session, no refresh attempt and no pending
        // operations.
        if (credential == null && (accountSession != null || authAttempt != null || !list.isEmpty())) {
            AuthException.raise("auth_storage_unavailable", "storage");
        } else if (list.size() > 2) {
            AuthException.raise("auth_storage_unavailable", "storage");
        } else {
            for (Object item : list) {
                // An element that is not a TrackEntry throws ClassCastException here instead of
                // producing the storage error.
                TrackEntry trackEntry = (TrackEntry) item;
                trackEntry.credential.validate(true);
                trackEntry.attempt.validate(trackEntry.credential);
                // Each entry's expiresAt uses the same [0, 9007199254740992) range as timestamp.
                if (trackEntry.expiresAt < 0L || trackEntry.expiresAt >= 9007199254740992L) {
                    AuthException.raise("auth_storage_unavailable", "storage");
                    return;
                }
            }
            AuthOutcome authOutcome2 = this.authError;
            if (authOutcome2 != null) {
                // A stored error may not coexist with a refresh attempt. Its reason must be
                // "cancelled" or "oauth_failed", and its generation must lie between 0 and
                // timestamp inclusive.
                if (authAttempt != null || !AuthChecks.ACCOUNT_OP_TOKEN_PATTERN.matches(authOutcome2.operationHandle) || !AuthChecks.PROVIDERS.contains(authOutcome2.provider) || !SetUtils.setOf(new String[]{"cancelled", "oauth_failed"}).contains(authOutcome2.reason) || authOutcome2.generation < 0 || authOutcome2.generation > this.timestamp) {
                    AuthException.raise("auth_storage_unavailable", "storage");
                    return;
                }
            }
            if (authDeletionReceipt != null) {
                // Any exception from the receipt's own check is turned into the same storage
                // error.
                try {
                    authDeletionReceipt.validate();
                } catch (Exception unused) {
                    AuthException.raise("auth_storage_unavailable", "storage");
                }
            }
        }
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AuthState)) {
            return false;
        }
        AuthState authState = (AuthState) obj;
        // installId is compared directly, since validate() already requires it to match a pattern,
        // while the nullable fields go through nullSafeEquals.
        if (!this.installId.equals(authState.installId) || this.timestamp != authState.timestamp || !GainmapUtils.nullSafeEquals(this.primaryToken, authState.primaryToken) || !GainmapUtils.nullSafeEquals(this.sessionData, authState.sessionData) || !GainmapUtils.nullSafeEquals(this.refreshState, authState.refreshState) || !GainmapUtils.nullSafeEquals(this.pendingOperations, authState.pendingOperations) || this.hasPending != authState.hasPending || !GainmapUtils.nullSafeEquals(this.authError, authState.authError) || !GainmapUtils.nullSafeEquals(this.completion, authState.completion)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int i;
        int i2;
        int i3;
        int i4;
        int i5;
        // Folds the same fields in the same order as equals, multiplying by 31 at each step and
        // counting a null field as 0, so states that are equal also hash the same.
        int hashCode = this.installId.hashCode() * 31;
        int g = HashUtils.mixLong(this.timestamp, hashCode, 31);
        Credential credential = this.primaryToken;
        if (credential == null) {
            i = 0;
        } else {
            i = credential.hashCode();
        }
        int i7 = (g + i) * 31;
        AccountSession accountSession = this.sessionData;
        if (accountSession == null) {
            i2 = 0;
        } else {
            i2 = accountSession.hashCode();
        }
        int i8 = (i7 + i2) * 31;
        AuthAttempt authAttempt = this.refreshState;
        if (authAttempt == null) {
            i3 = 0;
        } else {
            i3 = authAttempt.hashCode();
        }
        int e = HashUtils.mixBoolean((((i8 + i3) * 31) + this.pendingOperations.hashCode()) * 31, 31, this.hasPending);
        AuthOutcome authOutcome = this.authError;
        if (authOutcome == null) {
            i4 = 0;
        } else {
            i4 = authOutcome.hashCode();
        }
        int i9 = (e + i4) * 31;
        AuthDeletionReceipt authDeletionReceipt = this.completion;
        if (authDeletionReceipt == null) {
            i5 = 0;
        } else {
            i5 = authDeletionReceipt.hashCode();
        }
        return i9 + i5;
    }

    public final String toString() {
        // Fixed text, so logging a state never prints tokens, ids or session data.
        return "AuthState(redacted)";
    }
}
