/*
 * Checked exception holding an issue code and a stage. Through sneakyThrow, raise can throw it
 * from any method that has no throws clause.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A failed auth step, reported to the channel as error(issueCode, null, {origin: "device", stage}).
 * It is checked; the helpers that raise it (raise, AuthChecks) throw it without declaring it, so
 * callers that map it to a reply name it in their own throws or catch clauses.
 */
public final class AuthException extends Exception {
    /** The issue codes the auth host reports. */
    public static final Set codes = Collections.unmodifiableSet(new LinkedHashSet(Arrays.asList("auth_invalid_argument", "auth_storage_unavailable",
            "auth_configuration_conflict", "auth_operation_stale", "auth_operation_conflict", "auth_oauth_unavailable",
            "auth_attempt_expired", "auth_callback_not_ready", "auth_browser_unavailable", "auth_external_link_unavailable", "auth_interrupted")));

    public final String issueCode;
    public final String stage;

    public AuthException(String issueCode, String stage) {
        // The message joins the code and the stage, for example "auth_interrupted (validate)".
        super(issueCode + " (" + stage + ")");
        this.issueCode = issueCode;
        this.stage = stage;
    }

    /** Throws an AuthException with this issue code and stage; it never returns. */
    public static void raise(String issueCode, String stage) {
        // T is fixed to RuntimeException, so the compiler asks for no declaration; the cast is
        // erased at runtime, so the checked exception escapes unchanged.
        AuthException.<RuntimeException>sneakyThrow(new AuthException(issueCode, stage));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
        // Throws the same object it was given, without wrapping it.
        throw (T) thrown;
    }
}
