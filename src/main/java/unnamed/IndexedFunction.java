/*
 * A Function1 that returns a single space for any argument; kind is stored but never read by
 * invoke.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/** Kind 16: the replacement for a matched hashtag in a title candidate, a single space. */
public final class IndexedFunction implements Function1 {
    public final int kind;

    public IndexedFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object match) {
        return " ";
    }
}
