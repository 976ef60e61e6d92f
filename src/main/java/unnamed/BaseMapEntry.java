/*
 * Supplies Map.Entry value semantics on top of a subclass's getKey and getValue. An entry equals
 * any Map.Entry with an equal key and value, and cannot be changed through setValue.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

/** A map entry with the equals, hashCode and toString that Map.Entry specifies. */
public abstract class BaseMapEntry implements Map.Entry {
    /** flags is kept for callers that pass one; it has no effect. */
    public BaseMapEntry(int flags) {
    }

    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Map.Entry)) {
            return false;
        }
        Map.Entry that = (Map.Entry) object;
        return Objects.equals(getKey(), that.getKey()) && Objects.equals(getValue(), that.getValue());
    }

    @Override
    public int hashCode() {
        Object key = getKey();
        Object value = getValue();
        // The key hash XOR the value hash, with null counting as 0. For example, key "a" (hash 97)
        // and value null give 97.
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }
}
