/*
 * Keeps a source and its callback together with the function that detaches them, so a later
 * removal calls unsubscribe with exactly the pair that was registered.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

/** One listener registered on a window-layout source; unsubscribe.invoke(source, callback) removes it. */
public final class ConsumerRegistration {
    public final Function2 unsubscribe;
    public final Object source;
    public final Object callback;

    public ConsumerRegistration(Function2 unsubscribe, Object source, Object callback) {
        this.unsubscribe = unsubscribe;
        this.source = source;
        this.callback = callback;
    }
}
