/*
 * A singleton Function1 over a File that carries reflection metadata naming
 * RegularFiles.sourceRegularFile. invoke null-checks the file, passes it to RegularFiles.require
 * and returns Unit.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function1;

public final class SourceRegularFileReference extends FunctionReferenceBase implements Function1 {
    /**
     * The arguments give the arity, the owning class, the name and the JVM signature, which takes
     * a File and returns void.
     */
    public static final SourceRegularFileReference INSTANCE = new SourceRegularFileReference(1, RegularFiles.class, "sourceRegularFile", "sourceRegularFile(Ljava/io/File;)V", 1);

    public SourceRegularFileReference(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }

    @Override
    public final Object invoke(Object network) {
        File netRequest = (File) network;
        netRequest.getClass();
        RegularFiles.require(netRequest);
        return kotlin.Unit.INSTANCE;
    }
}
