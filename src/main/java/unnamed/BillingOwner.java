/*
 * Immutable record of one billing connection. The constructor keeps the given items list itself
 * rather than a copy, so later changes to that list show through. toString prints every field, the
 * account and profile ids included.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One connected billing owner: the key the Dart side gave on connect, the account and profile the
 * purchases must belong to, the products it asked for (PurchaseRef items) and the controller token
 * it was issued under. A later connect makes a new owner, so an old one stops matching.
 */
public final class BillingOwner {
    public final String key;
    public final String accountId;
    public final String profileId;
    public final ArrayList items;
    public final long token;

    public BillingOwner(String key, String accountId, String profileId, ArrayList items, long token) {
        this.key = key;
        this.accountId = accountId;
        this.profileId = profileId;
        this.items = items;
        this.token = token;
    }

    @Override
    public final String toString() {
        return "BillingOwner(key=" + key + ", accountId=" + accountId + ", profileId=" + profileId
                + ", items=" + items + ", token=" + token + ")";
    }
}
