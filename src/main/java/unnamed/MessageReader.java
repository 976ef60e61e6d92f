/*
 * Pull-style reader over one encoded message: a caller loops on getFieldNumber, then reads the
 * current field with the matching read method or calls skipField, until the end value appears.
 */
package unnamed;

import java.io.IOException;

/** Reads the fields of one serialized message in order, as a schema merges them. */
public interface MessageReader {
    /** The number of the next field, or Integer.MAX_VALUE at the end of the message. */
    int getFieldNumber() throws IOException;

    int getTag();

    boolean skipField() throws IOException;

    long readInt64() throws IOException;

    int readInt32() throws IOException;

    boolean readBool() throws IOException;

    String readString() throws IOException;

    byte[] readBytes() throws IOException;
}
