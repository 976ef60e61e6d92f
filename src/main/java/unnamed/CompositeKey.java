/*
 * Value type used as a map key; two keys are equal when both owner and key match, and the hash is
 * built from both strings.
 */
package unnamed;

/** A registration key made of an owner name and a key within it. */
public final class CompositeKey {
    public final String owner;
    public final String key;

    public CompositeKey(String owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CompositeKey)) {
            return false;
        }
        CompositeKey that = (CompositeKey) other;
        return owner.equals(that.owner) && key.equals(that.key);
    }

    @Override
    public int hashCode() {
        // Multiplying by 31 keeps ("a", "b") and ("b", "a") apart unless their two hashes are
        // equal.
        return owner.hashCode() * 31 + key.hashCode();
    }
}
