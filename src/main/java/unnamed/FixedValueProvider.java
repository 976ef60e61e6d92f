/*
 * Supplies a result fixed at construction: getResult returns it unchanged, and isPending always
 * reports false.
 */
package unnamed;

public final class FixedValueProvider implements ValueProvider {
    public final Result result;

    public FixedValueProvider(Result result) {
        this.result = result;
    }

    @Override // unnamed.ValueProvider
    public final Result getResult() {
        return this.result;
    }

    @Override // unnamed.ValueProvider
    public final boolean isPending() {
        return false;
    }
}
