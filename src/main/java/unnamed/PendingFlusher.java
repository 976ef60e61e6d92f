/*
 * Sends message 37 through the player's handler only when the player's flushPending flag is set;
 * otherwise it does nothing.
 */
package unnamed;

public final class PendingFlusher {
    public final PlayerInternals owner;

    public PendingFlusher(PlayerInternals player) {
        this.owner = player;
    }

    public final void flush() {
        PlayerInternals player = this.owner;
        if(player.flushPending) {
            player.handler.message(37).send();
        }
    }
}
