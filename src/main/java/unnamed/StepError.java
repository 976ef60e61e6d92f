/*
 * Immutable value of an int code and a detail string; toString prints both, for example
 * StepError(code=3, detail=timeout).
 */
package unnamed;

/** What a step's failure is mapped to: an error code and a readable detail. */
public final class StepError {
    public final int code;
    public final String detail;

    public StepError(int code, String detail) {
        this.code = code;
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "StepError(code=" + code + ", detail=" + detail + ')';
    }
}
