/*
 * A single callback that receives the new contrast level as a float.
 */
package unnamed;

/** Told when the system contrast level changes. */
public interface ContrastCallback {
    void onContrastChanged(float contrast);
}
