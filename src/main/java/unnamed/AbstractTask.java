/*
 * Empty abstract base for Awaitable task types, adding no members.
 */
package unnamed;

public abstract class AbstractTask implements Awaitable {
}
