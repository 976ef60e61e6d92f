/*
 * A value type that pairs a name with a properties map; equality and hashing use both, and of
 * builds one with an empty map.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.EMPTY_MAP);
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(other instanceof FieldDescriptor) {
            return this.name.equals(((FieldDescriptor)other).name) && this.properties.equals(((FieldDescriptor)other).properties);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is properties.hashCode() + 31 * name.hashCode(). With the empty map, whose hash
        // is 0, the result is 31 times the name's hash.
        return this.properties.hashCode() + this.name.hashCode() * 0x1F;
    }

    @Override
    public final String toString() {
        // Only the map's values are printed, not its keys.
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + '}';
    }
}
