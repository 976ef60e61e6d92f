/*
 * AssetException subclass with retryable fixed to false; only the code and message vary.
 */
package unnamed;

/** A host feature this build does not offer; reported under its code, not retryable. */
public final class FeatureUnavailableException extends AssetException {
    public FeatureUnavailableException(String code, String message) {
        super(code, message, false);
    }
}
