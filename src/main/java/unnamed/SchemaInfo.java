/*
 * Immutable holder with plain getters over the three parts of a message schema. getObjects returns
 * the stored array itself, so every caller sees the same instance.
 */
package unnamed;

/**
 * The schema of a generated message: its default instance, the encoded field description and the
 * objects (field names, nested defaults) the description refers to.
 */
public final class SchemaInfo {
    public final Object defaultInstance;
    public final String info;
    public final Object[] objects;

    public SchemaInfo(Object defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }

    public Object getDefaultInstance() {
        return defaultInstance;
    }

    public String getStringInfo() {
        return info;
    }

    public Object[] getObjects() {
        return objects;
    }
}
