/*
 * Single-method callback invoked once the awaited thing is ready.
 */
package unnamed;

/** Told when something it waited for is ready. */
public interface ReadyCallback {
    void onReady();
}
