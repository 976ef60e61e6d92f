/*
 * Keeps a read-only copy of an effect's named parameters. Equality, hash and text all come from
 * that copied map.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The extra parameters of a project effect, by name; equal when the parameters are equal. */
public final class EffectParams {
    public final Map values;

    public EffectParams(Map values) {
        // The copy keeps insertion order, and later changes to the caller's map don't reach this
        // object. A null map throws NullPointerException.
        this.values = Collections.unmodifiableMap(new LinkedHashMap(values));
    }

    public Object get(String name) {
        return values.get(name);
    }

    @Override
    public boolean equals(Object other) {
        // Map equality ignores order, so parameters put in different orders still compare equal.
        return other instanceof EffectParams && values.equals(((EffectParams) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "EffectParams" + values;
    }
}
