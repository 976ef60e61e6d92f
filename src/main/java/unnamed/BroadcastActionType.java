package unnamed;

/** Which purchases-updated broadcast a billing log event came from. */
public enum BroadcastActionType {
    BROADCAST_ACTION_UNSPECIFIED,
    PURCHASES_UPDATED_ACTION,
    LOCAL_PURCHASES_UPDATED_ACTION,
    ALTERNATIVE_BILLING_ACTION
}
