/*
 * invoke ignores kind and returns Unit at once, so running it as a checkpoint never throws and
 * never waits.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** The checkpoint of a digest read that has no deadline of its own: it never interrupts. */
public final class CacheDigest implements Function0 {
    public final int kind;

    public CacheDigest(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return kotlin.Unit.INSTANCE;
    }
}
