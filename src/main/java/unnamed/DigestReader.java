/*
 * A no-op callback: invoke ignores kind, does nothing and returns Unit.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** The do-nothing fallback: what runs when a result arrives after its host has closed. */
public final class DigestReader implements Function0 {
    public final int kind;

    public DigestReader(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return kotlin.Unit.INSTANCE;
    }
}
