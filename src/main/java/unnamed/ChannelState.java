/*
 * kind is fixed at construction and decides the role and what toString prints. productId,
 * productType and accountId are mutable fields used by the product and account roles.
 */
package unnamed;

/**
 * A small value with several roles, told apart by kind: kind 7 is a named marker (the coroutine
 * channel symbols CLOSED, NULL, NO_OWNER, ...), kind 3 the account identifiers of a purchase
 * (obfuscated account id), and the no-argument form a product builder for a details query.
 */
public final class ChannelState {
    /** Stands in a slot for null, so a stored null can be told from an empty slot. */
    public static final ChannelState NULL_MARKER = new ChannelState(7, "NULL", false);

    public final int kind;
    public final String name;
    public final boolean flag;
    public String productId;
    public String productType;
    public String accountId;

    public ChannelState() {
        this.kind = 0;
        this.name = null;
        this.flag = false;
        // A product starts with type "subs" and no id until a caller sets productId.
        this.productType = "subs";
    }

    public ChannelState(int kind, String name, boolean flag) {
        this.kind = kind;
        this.name = name;
        this.flag = flag;
        if (kind == 3) {
            // For kind 3, name carries the account id.
            this.accountId = name;
        }
    }

    @Override
    public final String toString() {
        // A kind-7 marker named "NULL" prints "<NULL>"; any kind other than 7 or 3 prints the
        // product form.
        switch (kind) {
            case 7:
                return "<" + name + ">";
            case 3:
                return "AccountIdentifiers(accountId=" + accountId + ")";
            default:
                return "Product(productId=" + productId + ", productType=" + productType + ")";
        }
    }
}
