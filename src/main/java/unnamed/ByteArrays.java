/*
 * Concatenates the transformed text of each byte in order, putting separator only between items;
 * an empty array yields an empty string.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/** Byte array helpers. */
public final class ByteArrays {
    private ByteArrays() {}

    /**
     * Joins transform(b) for every byte with separator between them (Kotlin's joinToString with
     * its defaults for prefix, postfix and limit; mask is the defaults mask and is not read).
     */
    public static String joinToString(byte[] array, CharSequence separator, Function1 transform, int mask) {
        StringBuilder text = new StringBuilder();
        for (int index = 0; index < array.length; index++) {
            if (index > 0) {
                text.append(separator);
            }
            // transform receives the byte boxed as a Byte and must return a CharSequence; for
            // example, ByteHexFormatter with ":" turns {0x0a, (byte) 0xff} into "0a:ff".
            text.append((CharSequence) transform.invoke(array[index]));
        }
        return text.toString();
    }
}
