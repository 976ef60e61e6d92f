/*
 * Mutable; build hands itself to PlayerState, which copies mode.
 */
package unnamed;

/** The changeable fields of a PlayerState. */
public final class PlayerStateBuilder {
    public PlaybackMode mode = PlaybackMode.NORMAL;

    public PlayerState build() {
        return new PlayerState(this);
    }
}
