/*
 * A function that turns an index into a one-character string taken from the extractor's data
 * bytes.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/** Maps an index into the moov bytes an Mp4Extractor reads to that byte as a character (one char of a box type). */
public final class BoxTypeChar implements Function1<Object, CharSequence> {
    public final Mp4Extractor extractor;

    public BoxTypeChar(Mp4Extractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public CharSequence invoke(Object index) {
        byte[] bytes = (byte[]) extractor.data;
        // The 0xff mask reads the byte as unsigned, so byte -1 becomes character 255 instead of a
        // sign-extended value.
        return String.valueOf((char) (bytes[((Number) index).intValue()] & 0xff));
    }
}
