/*
 * A one-method callback that receives the exception that ended the awaited work.
 */
package unnamed;

/** Told when the work it waited on failed. */
public interface InputCallback {
    void onFailure(Exception failure);
}
