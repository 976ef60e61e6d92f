/*
 * Abstract CoroutineDispatcher subclass exposing a default flags constant of zero.
 */
package unnamed;

public abstract class BaseFlags extends CoroutineDispatcher {
    public static final int DEFAULT_FLAGS = 0;
}
