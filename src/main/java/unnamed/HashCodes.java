package unnamed;

/** Hash steps, (acc + hash(field)) * factor, under the names some data classes use. */
public final class HashCodes {
    private HashCodes() {
    }

    public static int addLong(long value, int acc, int factor) {
        return HashUtils.addLong(value, acc, factor);
    }

    public static int addString(int acc, String value, int factor) {
        return HashUtils.addString(acc, value, factor);
    }

    public static int mixLong(long value, int acc, int factor) {
        return HashUtils.mixLong(value, acc, factor);
    }

    public static int mixString(int acc, String value, int factor) {
        return HashUtils.addString(acc, value, factor);
    }

    public static int withString(int acc, String value, int factor) {
        return HashUtils.addString(acc, value, factor);
    }

    public static int combine(int acc, String value, int factor) {
        return HashUtils.addString(acc, value, factor);
    }
}
