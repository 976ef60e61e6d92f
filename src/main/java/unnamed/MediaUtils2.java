package unnamed;

import android.provider.OpenableColumns;

import java.io.Closeable;
import java.util.ArrayList;

/** Argument checks, quiet closing and the openable-column cursor helpers of the media providers. */
public final class MediaUtils2 {
    public static final String[] OPENABLE_COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
            "mime_type"};

    private MediaUtils2() {
    }

    /**
     * The columns a provider query answers: the requested ones it knows, in the requested order,
     * or all of them when none are requested.
     */
    public static String[] copyProjection(String[] projection) {
        if (projection == null) {
            return OPENABLE_COLUMNS.clone();
        }
        ArrayList known = new ArrayList();
        for (String column : projection) {
            for (String supported : OPENABLE_COLUMNS) {
                if (supported.equals(column) && !known.contains(column)) {
                    known.add(column);
                }
            }
        }
        return (String[]) known.toArray(new String[0]);
    }

    /** One row of values for the columns copyProjection chose. */
    public static Object[] fillColumnValues(String[] columns, String displayName, long size, String mimeType) {
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            switch (columns[i]) {
                case OpenableColumns.DISPLAY_NAME:
                    values[i] = displayName;
                    break;
                case OpenableColumns.SIZE:
                    values[i] = size;
                    break;
                default:
                    values[i] = mimeType;
                    break;
            }
        }
        return values;
    }

    public static void checkNonNegative(String name, int value) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
    }

    public static Object checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static void checkKeyValueNotNull(Object key, Object value) {
        if (key == null) {
            throw new NullPointerException("null key in entry: null=" + value);
        }
        if (value == null) {
            throw new NullPointerException("null value in entry: " + key + "=null");
        }
    }

    /** Closes after a failure without letting a close error replace it. */
    public static void closeQuietly(Closeable resource, Throwable failure) {
        CloseableUtil.closeFinally(resource, failure);
    }
}
