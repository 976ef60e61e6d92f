/*
 * Unchecked, so it can be thrown from any branch without a throws declaration.
 */
package unnamed;

/** A when-branch that cannot be reached was reached (Kotlin's NoWhenBranchMatchedException). */
public final class UnexpectedBranchException extends RuntimeException {
    public UnexpectedBranchException() {
        super();
    }
}
