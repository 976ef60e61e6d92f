/*
 * All three ResultCallback methods have empty bodies, so success, error and notImplemented have no
 * effect however often they are called.
 */
package unnamed;

/**
 * A reply nobody waits for: a re-presentation started by the host itself answers into this, and
 * its results go out only as events.
 */
public final class NoOpReply implements ResultCallback {
    @Override
    public void success(Object result) {
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
    }

    @Override
    public void notImplemented() {
    }
}
