/*
 * Mutable flags set by the player's render callback and the view's texture callback; the two
 * checks read them without any locking.
 */
package unnamed;

/**
 * The source preview's frame pairing: a frame counts as shown once the player reported it rendered
 * and the view's texture (texture) was updated after it. generation numbers the current pairing;
 * active is cleared while the player is rewired to a new view.
 */
public final class FramePairState {
    public Object texture;
    public boolean textureUpdated;
    public boolean frameRendered;
    public boolean active;
    public long generation;
    public String state = "idle";

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isReady() {
        // All three must hold, so a frame that has rendered before its texture has updated is not
        // yet ready.
        return this.active && this.textureUpdated && this.frameRendered;
    }
}
