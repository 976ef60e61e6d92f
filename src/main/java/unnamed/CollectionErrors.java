/*
 * Throws ArithmeticException for an overflowed count or an overflowed index, each with its own
 * message.
 */
package unnamed;

/**
 * Errors of counting collection elements.
 */
public final class CollectionErrors {
    private CollectionErrors() {}

    public static void throwCountOverflow() {
        throw new ArithmeticException("Count overflow has happened.");
    }

    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
