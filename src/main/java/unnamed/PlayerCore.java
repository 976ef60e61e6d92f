/*
 * Subclasses implement resolve; pending is an AtomicReference, so threads can swap it atomically,
 * while defaults is a plain field without that guarantee.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/** Keeps the player's pending state, resolved from a cell of new values over its defaults. */
public abstract class PlayerCore {
    public final AtomicReference pending = new AtomicReference();
    public Object defaults;

    /** The state that cell gives on top of defaults; depth counts nested resolutions. */
    public abstract Object resolve(ValueCell cell, Object defaults, int depth);
}
