/*
 * Uses this class object itself as the properties key for a field's tag, so lookups need no
 * separate key instance.
 */
package unnamed;

/**
 * The key under which a field descriptor keeps its protobuf tag (an IntEncoder) in its
 * properties.
 */
public final class LogSourceKey {
    private LogSourceKey() {
    }

    /** The protobuf tag of the field, or null when it has none. */
    public static IntEncoder tagOf(FieldDescriptor field) {
        // Throws ClassCastException if something other than an IntEncoder is stored under this
        // key.
        return (IntEncoder) field.properties.get(LogSourceKey.class);
    }
}
