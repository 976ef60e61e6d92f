/*
 * Untyped public fields, null until set; readers cast them to the types they expect.
 */
package unnamed;

/** What a stall reporter reads: the player, its clock, the handler for timeouts, a reusable period and the session binding. */
public final class PlayerContext {
    public Object player;
    public Object clock;
    public Object messageHandler;
    public Object period;
    public Object binding;
}
