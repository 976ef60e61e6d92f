/*
 * Immutable and holding only mode; toBuilder copies it into a fresh builder, so editing that
 * builder never changes this instance.
 */
package unnamed;

/** A snapshot of a player's state; toBuilder gives a builder with the same fields to derive a changed one. */
public final class PlayerState {
    public final PlaybackMode mode;

    public PlayerState(PlayerStateBuilder builder) {
        this.mode = builder.mode;
    }

    public PlayerStateBuilder toBuilder() {
        PlayerStateBuilder builder = new PlayerStateBuilder();
        builder.mode = this.mode;
        return builder;
    }
}
