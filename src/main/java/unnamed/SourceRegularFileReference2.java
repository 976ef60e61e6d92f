package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * Calls MediaUtil.requireRegularFile on its argument. A null file throws NullPointerException
 * first, and a normal call always returns UnitValue.
 */
public final class SourceRegularFileReference2 extends FunctionReferenceBase implements Function1 {
    public static final SourceRegularFileReference2 SOURCE_REGULAR_FILE = new SourceRegularFileReference2(1, RegularFiles.class, "sourceRegularFile", "sourceRegularFile(Ljava/io/File;)V", 1);

    public SourceRegularFileReference2(int i, Class cls, String name, String signature, int i2) {
        super(i, cls, name, signature, i2);
    }

    @Override
    public final Object invoke(Object obj) {
        File file = (File) obj;
        file.getClass();
        RegularFiles.require(file);
        return kotlin.Unit.INSTANCE;
    }
}
