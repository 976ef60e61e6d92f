package unnamed;

/** Where the result of a remote call is set once it is known. */
public interface CompletionSource {
}
