/*
 * Immutable wrapper around a single int result code.
 */
package unnamed;

/** The result code of a call (0 is success). */
public final class ResultCode {
    public final int code;

    public ResultCode(int code) {
        this.code = code;
    }
}
