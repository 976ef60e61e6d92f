package unnamed;

/** The result a CallbackResultListener receives. */
public interface CallbackResult {
}
