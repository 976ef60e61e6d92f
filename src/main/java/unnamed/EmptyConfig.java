/*
 * A singleton configuration with no fields. equals accepts any EmptyConfig, because every
 * comparison it makes is between two null literals and so never depends on either object. hashCode
 * hashes a fixed array, so all instances hash the same as INSTANCE.
 */
package unnamed;

import java.util.Arrays;

public final class EmptyConfig {

    public static final EmptyConfig INSTANCE = new EmptyConfig();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EmptyConfig)) return false;

        return ConditionUtils.areEqual(null, null)
                && ConditionUtils.areEqual(null, null)
                && ConditionUtils.areEqual(null, null)
                && ConditionUtils.areEqual(null, null)
                && ConditionUtils.areEqual(null, null);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{
                false, false, null, false, false, null, null, null, null
        });
    }
}
