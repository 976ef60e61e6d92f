package unnamed;

/** A BaseFuture whose stored value can be read directly, without going through get. */
public abstract class TrustedFutureBase extends BaseFuture {
}
