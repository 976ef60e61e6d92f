package unnamed;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes an object graph as JSON. Objects of a type with a registered Encoder become JSON objects
 * whose fields the encoder adds; strings, numbers, booleans, enums (by name), byte arrays (Base64),
 * collections and maps are written directly. Null field values are left out.
 */
public final class JsonValueWriter implements DataWriter {
    public final JsonWriter json;
    public final Map<Class, Encoder> encoders;

    public JsonValueWriter(Writer out, Map<Class, Encoder> encoders) {
        this.json = new JsonWriter(out);
        this.encoders = encoders;
    }

    /** Writes one top-level value and flushes. */
    public final void encode(Object value) throws IOException {
        writeValue(value);
        json.flush();
    }

    public final JsonValueWriter writeString(String value) throws IOException {
        json.value(value);
        return this;
    }

    public final JsonValueWriter writeBoolean(Boolean value) throws IOException {
        if (value == null) {
            json.nullValue();
        } else {
            json.value(value.booleanValue());
        }
        return this;
    }

    public final void writeValue(Object value) throws IOException {
        if (value == null) {
            json.nullValue();
        } else if (value instanceof String) {
            json.value((String) value);
        } else if (value instanceof Boolean) {
            json.value(((Boolean) value).booleanValue());
        } else if (value instanceof Double || value instanceof Float) {
            json.value(((Number) value).doubleValue());
        } else if (value instanceof Number) {
            json.value(((Number) value).longValue());
        } else if (value instanceof byte[]) {
            json.value(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
        } else if (value instanceof Collection) {
            json.beginArray();
            for (Object element : (Collection) value) {
                writeValue(element);
            }
            json.endArray();
        } else if (value instanceof Map) {
            json.beginObject();
            for (Object entry : ((Map) value).entrySet()) {
                Object key = ((Map.Entry) entry).getKey();
                Object item = ((Map.Entry) entry).getValue();
                if (item != null) {
                    json.name(String.valueOf(key));
                    writeValue(item);
                }
            }
            json.endObject();
        } else {
            Encoder encoder = encoders.get(value.getClass());
            if (encoder != null) {
                json.beginObject();
                encoder.encode(value, this);
                json.endObject();
            } else if (value instanceof Enum) {
                json.value(((Enum) value).name());
            } else {
                throw new IOException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
            }
        }
    }

    @Override
    public final DataWriter add(FieldDescriptor field, Object value) throws IOException {
        if (value != null) {
            json.name(field.name);
            writeValue(value);
        }
        return this;
    }

    @Override
    public final DataWriter add(FieldDescriptor field, long value) throws IOException {
        json.name(field.name);
        json.value(value);
        return this;
    }

    @Override
    public final DataWriter add(FieldDescriptor field, int value) throws IOException {
        json.name(field.name);
        json.value(value);
        return this;
    }

    @Override
    public final DataWriter add(FieldDescriptor field, boolean value) throws IOException {
        json.name(field.name);
        json.value(value);
        return this;
    }

    @Override
    public final DataWriter add(FieldDescriptor field, double value) throws IOException {
        json.name(field.name);
        json.value(value);
        return this;
    }
}
