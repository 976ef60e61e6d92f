/*
 * Immutable payload; enabled is fixed when the event is built.
 */
package unnamed;

/**
 * Event payload sent to player listeners when a player flag is switched on or off.
 */
public final class PlayerFlagChanged {
    public final boolean enabled;

    public PlayerFlagChanged(boolean enabled) {
        this.enabled = enabled;
    }
}
