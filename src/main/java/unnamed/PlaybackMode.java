/*
 * Two states; a fresh PlayerStateBuilder starts at NORMAL.
 */
package unnamed;

/** What a player's output surface is set to: NORMAL while a surface is attached, CLEARED once it was cleared. */
public enum PlaybackMode {
    NORMAL,
    CLEARED
}
