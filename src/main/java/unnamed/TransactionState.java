/*
 * Declares five constants for transaction states. Declaration order fixes their ordinals.
 */
package unnamed;

public enum TransactionState {
    ACTIVE,
    COMMITTING,
    PERSISTED,
    CANCELLED,
    FAILED
}
