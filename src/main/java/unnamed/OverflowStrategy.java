/*
 * Lists three overflow strategies; their ordinals follow declaration order.
 */
package unnamed;

public enum OverflowStrategy {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST
}
