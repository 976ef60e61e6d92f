/*
 * Lists the client kinds, each paired with its integer value.
 */
package unnamed;

/** The kind of client that sends log requests. */
public enum ClientType {
    UNKNOWN(0),
    ANDROID_FIREBASE(23);

    public final int value;

    ClientType(int value) {
        this.value = value;
    }
}
