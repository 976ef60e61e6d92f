/*
 * Reply contract with three abstract methods. The nine default methods only forward to them, so an
 * implementor writes three methods and every alias follows.
 */
package unnamed;

/**
 * The reply to one method call: exactly one of success, error or notImplemented is meant to be
 * called. Callers also reach it under other names (resolve, complete, succeed, onResult, deliver,
 * dispatch for success; reject, fail, reportResult for error); those forward to the three.
 */
public interface ResultCallback {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();

    /**
     * Each success alias passes the result on unchanged, so overriding success alone changes all
     * six.
     */
    default void resolve(Object result) {
        success(result);
    }

    default void complete(Object result) {
        success(result);
    }

    default void succeed(Object result) {
        success(result);
    }

    default void onResult(Object result) {
        success(result);
    }

    default void deliver(Object result) {
        success(result);
    }

    default void dispatch(Object result) {
        success(result);
    }

    /**
     * The error aliases pass code, message and details through in the same order, so an
     * implementation that overrides only error still sees every rejection.
     */
    default void reject(String errorCode, String errorMessage, Object errorDetails) {
        error(errorCode, errorMessage, errorDetails);
    }

    default void fail(String errorCode, String errorMessage, Object errorDetails) {
        error(errorCode, errorMessage, errorDetails);
    }

    default void reportResult(String errorCode, String errorMessage, Object errorDetails) {
        error(errorCode, errorMessage, errorDetails);
    }
}
