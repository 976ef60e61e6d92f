/*
 * Untyped public fields, null until set; readers cast them to the types they expect.
 */
package unnamed;

/** What a position reporter reads: the player, the reporter for timeouts, the clock, a reusable period and the session binding. */
public final class PositionHolder {
    public Object player;
    public Object reporter;
    public Object clock;
    public Object reusablePeriod;
    public Object binding;
}
