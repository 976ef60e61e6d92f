/*
 * Holds one shared UUID; the private constructor blocks instantiation.
 */
package unnamed;

import java.util.UUID;

/** UUID constants. */
public final class UuidConstants {
    /** The nil UUID, all bits zero. */
    public static final UUID NIL = new UUID(0L, 0L);

    private UuidConstants() {
    }
}
