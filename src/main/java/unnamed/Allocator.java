/*
 * One class serves three unrelated roles, and each constructor fills only the fields its role
 * needs. It is a growable long array (values and size, with add, addAll, get, toArray and reset).
 * It maps a key to a file under directory after rejecting any key that could leave that directory.
 * It also holds an owner, a value and a retry count.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;

/**
 * A growable list of longs (seek tables), and, under the same name, a locator of managed files
 * below a root directory and a small holder (current/value/attempts) used by several callers.
 */
public final class Allocator {
    /** The only namespace of managed file locators. */
    public static final String MANAGED_NAMESPACE = "android-managed-v1";

    /**
     * Holds size live entries; the slots past size are spare capacity.
     */
    public long[] values;
    public int size;

    public Object root;
    public Object directory;
    public Object current;
    public Object value;
    public Object bridge;
    public Object flutterJni;
    public int attemptsLeft;
    public int chunkSize;
    public String name;

    public Allocator() {
        this(32);
    }

    public Allocator(int capacity) {
        // A capacity below 1 is raised to 1, so the doubling in add always grows the array.
        this.values = new long[Math.max(1, capacity)];
    }

    /** A locator over root (a File), or a holder of the given owner. */
    public Allocator(Object owner) {
        this(32);
        if (owner instanceof File) {
            this.root = owner;
            this.directory = owner;
        } else {
            this.current = owner;
            this.value = owner;
        }
        // Both the File form and the holder form start with three attempts.
        this.attemptsLeft = 3;
    }

    public Allocator(String name, int capacity) {
        this(capacity);
        this.name = name;
        // The caller links its value cells from current on.
        this.current = null;
    }

    public Allocator(Object owner, Object bridge, Object value, int attempts) {
        this(owner);
        this.bridge = bridge;
        this.value = value;
        this.attemptsLeft = attempts;
    }

    public void add(long value) {
        if (size == values.length) {
            // Doubles when full; for example, capacity 32 grows to 64 on the 33rd add.
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public void addAll(long[] newValues) {
        int newSize = size + newValues.length;
        if (newSize > values.length) {
            // Grows to the larger of double the capacity and the exact size needed, so one large
            // addAll reallocates only once.
            values = Arrays.copyOf(values, Math.max(values.length * 2, newSize));
        }
        System.arraycopy(newValues, 0, values, size, newValues.length);
        size = newSize;
    }

    public long get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + size);
        }
        return values[index];
    }

    public long[] toArray() {
        // Copies exactly size entries, so later adds do not show in the returned array.
        return Arrays.copyOf(values, size);
    }

    /**
     * The managed file of key below the root. The namespace must be the managed one and the key a
     * plain file name; anything else is an unsafe locator.
     */
    public File resolve(String namespace, String key) {
        // Example: with the managed namespace, "clip.mp4" resolves under directory. "..", "a/b",
        // "a\b" and an empty key are all rejected.
        if (!MANAGED_NAMESPACE.equals(namespace) || key == null || key.isEmpty() || key.equals(".")
            || key.equals("..") || key.indexOf('/') >= 0 || key.indexOf('\\') >= 0 || key.indexOf('\0') >= 0) {
            // The AssetException is thrown unchecked, so neither resolve nor allocate declares it.
            throw Allocator.<RuntimeException>sneakyThrow(
                new AssetException("unsafe_asset_locator", "Invalid managed locator", false));
        }
        return new File((File) directory, key);
    }

    /** The managed file for a new asset named name (the same rules as {@link #resolve}). */
    public File allocate(String namespace, String name) {
        return resolve(namespace, name);
    }

    /** Passes a key event no handler took back to the owning view. */
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        // Returns false without dispatching when current holds anything but a View.
        return current instanceof android.view.View && ((android.view.View) current).dispatchKeyEvent(event);
    }

    /** Empties the long list. */
    public void reset() {
        // Keeps the array, so capacity that has already grown is reused.
        size = 0;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
