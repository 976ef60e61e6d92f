/*
 * A Function1 bound as the reference sourceRegularFile on RegularFiles. When invoked, it
 * null-checks its File argument through getClass, passes it to RegularFiles.require, and lets any
 * failure propagate.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * Calls MediaUtil.requireRegularFile on its argument. A null file throws NullPointerException
 * first, and a normal call always returns UnitValue.
 */
public final class SourceStoreRegularFileReference extends FunctionReferenceBase implements Function1 {
    public static final SourceStoreRegularFileReference SOURCE_REGULAR_FILE = new SourceStoreRegularFileReference(1, RegularFiles.class, "sourceRegularFile", "sourceRegularFile(Ljava/io/File;)V", 1);

    public SourceStoreRegularFileReference(int i, Class cls, String name, String signature, int i2) {
        super(i, cls, name, signature, i2);
    }

    @Override
    public final Object invoke(Object obj) {
        // An argument that is not a File fails here with ClassCastException, before the null
        // check.
        File file = (File) obj;
        file.getClass();
        RegularFiles.require(file);
        return kotlin.Unit.INSTANCE;
    }
}
