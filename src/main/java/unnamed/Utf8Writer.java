/*
 * Writes one string to a DataOutputStream with writeUTF, with index picking the string: 0, 1 and 3
 * write value unchanged, 2 writes the input file name MediaFileNames derives from it, and any
 * other index writes its ProfileUtils media bin path. Any throwable, including the checked
 * IOException writeUTF can raise, is rethrown unchanged.
 */
package unnamed;

import java.io.DataOutputStream;

import kotlin.jvm.functions.Function1;

public final class Utf8Writer implements Function1 {
    public final int index;
    public final String value;

    public Utf8Writer(String mediaId, int i) {
        this.index = i;
        this.value = mediaId;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (index) {
                case 0:
                    DataOutputStream writeString = (DataOutputStream) obj;
                    // Acts as a null check: a null stream throws NullPointerException before
                    // anything is written.
                    writeString.getClass();
                    // writeUTF uses modified UTF-8 with a length prefix, so a string whose
                    // encoding exceeds 65535 bytes throws UTFDataFormatException.
                    writeString.writeUTF(this.value);
                    return kotlin.Unit.INSTANCE;
                case 1:
                    DataOutputStream writeString2 = (DataOutputStream) obj;
                    writeString2.getClass();
                    writeString2.writeUTF(this.value);
                    return kotlin.Unit.INSTANCE;
                case 2:
                    DataOutputStream writeString3 = (DataOutputStream) obj;
                    writeString3.getClass();
                    writeString3.writeUTF(MediaFileNames.inputFileName(this.value));
                    return kotlin.Unit.INSTANCE;
                case 3:
                    DataOutputStream writeString4 = (DataOutputStream) obj;
                    writeString4.getClass();
                    writeString4.writeUTF(this.value);
                    return kotlin.Unit.INSTANCE;
                default:
                    DataOutputStream writeString5 = (DataOutputStream) obj;
                    writeString5.getClass();
                    writeString5.writeUTF(ProfileUtils.getMediaBinPath(this.value));
                    return kotlin.Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw only ends the branch for Java's flow rules.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from writeUTF without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
