/*
 * Each add writes one field and returns a DataWriter, so calls can be chained. The overloads keep
 * primitive values from being boxed, and any of them may throw IOException.
 */
package unnamed;

import java.io.IOException;

/**
 * Where an object encoder writes the fields of one object. A field is named by its descriptor; a
 * nested object is encoded with the encoder registered for its type.
 */
public interface DataWriter {
    DataWriter add(FieldDescriptor field, Object value) throws IOException;

    DataWriter add(FieldDescriptor field, long value) throws IOException;

    DataWriter add(FieldDescriptor field, int value) throws IOException;

    DataWriter add(FieldDescriptor field, boolean value) throws IOException;

    DataWriter add(FieldDescriptor field, double value) throws IOException;
}
