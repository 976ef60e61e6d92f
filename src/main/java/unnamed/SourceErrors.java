/*
 * raise never returns normally: it always throws an AssetException carrying the code, the message
 * and a retryable flag.
 */
package unnamed;

/** Raises source host errors; kind 1 marks the error retryable, any other kind does not. */
public final class SourceErrors {
    private SourceErrors() {
    }

    public static void raise(int kind, String code, String message) {
        throw new AssetException(code, message, kind == 1);
    }
}
