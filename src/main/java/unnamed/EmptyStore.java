/*
 * A stateless singleton. The private constructor makes INSTANCE the only instance.
 */
package unnamed;

/** The store that holds nothing. */
public final class EmptyStore {
    public static final EmptyStore INSTANCE = new EmptyStore();

    private EmptyStore() {
    }
}
