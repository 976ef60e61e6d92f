/*
 * Declares one callback, reportPosition, which takes no arguments and returns nothing.
 */
package unnamed;

/** Reports the playback position when asked. */
public interface StuckPlayingNotEndingDetector {
    void reportPosition();
}
