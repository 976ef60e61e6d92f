/*
 * A result source that callers poll through isPending and read through getResult.
 */
package unnamed;

/**
 * Something that may still be working towards its result: pending until the result is there,
 * after which getResult gives it.
 */
public interface ValueProvider {
    Result getResult();

    boolean isPending();
}
