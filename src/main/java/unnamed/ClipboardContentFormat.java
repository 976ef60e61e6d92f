/*
 * Maps a clipboard MIME string to its format: "text/plain" yields PLAIN_TEXT, and any other string
 * throws NoSuchFieldException naming it.
 */
package unnamed;

public enum ClipboardContentFormat {
    PLAIN_TEXT;

    public static ClipboardContentFormat fromValue(String str) throws NoSuchFieldException {
        for (ClipboardContentFormat clipboardType : values()) {
            if ("text/plain".equals(str)) {
                return clipboardType;
            }
        }
        throw new NoSuchFieldException(HashUtils.concat("No such ClipboardContentFormat: ", str));
    }
}
