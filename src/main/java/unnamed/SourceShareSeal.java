/*
 * Singleton three-argument function that passes a File, a Cache and a Function0 to
 * ProfileUtils.openSharedAsset and returns its result. The arguments are cast without checks, so
 * arguments of other types throw ClassCastException.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class SourceShareSeal extends FunctionReferenceBase implements Function3 {
    public static final SourceShareSeal SOURCE_SHARE_SEAL = new SourceShareSeal(3, ProfileUtils.class, "sourceShareAndroidSeal", "sourceShareAndroidSeal(Ljava/io/File;Ldev/local/videoeditor/media/FileFingerprint;Lkotlin/jvm/functions/Function0;)Ldev/local/videoeditor/media/SourceSharePublicationSeal;", 1);

    public SourceShareSeal(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return ProfileUtils.openSharedAsset((File) obj, (Cache) obj2, (Function0) obj3);
    }
}
