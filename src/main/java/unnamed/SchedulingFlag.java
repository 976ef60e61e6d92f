/*
 * Constant ordinals follow declaration order, so reordering constants changes them.
 */
package unnamed;

/** A condition a scheduled job waits for. */
public enum SchedulingFlag {
    NETWORK_UNMETERED,
    DEVICE_IDLE,
    DEVICE_CHARGING
}
