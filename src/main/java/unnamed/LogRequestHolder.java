/*
 * Holds a single ValueProvider, fixed at construction and exposed as delegate.
 */
package unnamed;

public final class LogRequestHolder {
    public final ValueProvider delegate;

    public LogRequestHolder(ValueProvider valueProvider) {
        this.delegate = valueProvider;
    }
}
