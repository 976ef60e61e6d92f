/*
 * Adapts the delivery of a text to Function0 so that it can run later; invoke calls result.success
 * with text and returns Unit.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** Delivers a text as the result of a call: kind 0 hands it to the callback as its success value. */
public final class StringResultWrapper implements Function0 {
    public final ResultCallback result;
    public final String text;
    public final int kind;

    public StringResultWrapper(ResultCallback result, String text, int kind) {
        this.result = result;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        result.success(text);
        return kotlin.Unit.INSTANCE;
    }
}
