/*
 * Carries a decode step's extra results in int1, long1 and object1, next to an extension registry
 * fixed at construction.
 */
package unnamed;

/**
 * The out-values of the array decoders: a decode step returns the new position and leaves the
 * decoded value here.
 */
public final class ParseRegisters {
    public final ExtensionLookup extensionRegistry;
    public int int1;
    public long long1;
    public Object object1;

    public ParseRegisters() {
        // Without an argument, the registry is ExtensionLookup.EMPTY.
        this(ExtensionLookup.EMPTY);
    }

    public ParseRegisters(ExtensionLookup extensionRegistry) {
        // A null registry is refused at once, so extensionRegistry is never null.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        this.extensionRegistry = extensionRegistry;
    }
}
