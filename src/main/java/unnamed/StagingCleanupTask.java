/*
 * Wraps one of three staging cleanup routines as a Kotlin function reference, picked by kind: 1
 * cleans a V2 source, 2 cleans an imported file in an AssetStore, and any other value rolls back
 * the source. The subject and host fields hold whichever types the chosen routine expects.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StagingCleanupTask extends FunctionReferenceBase implements Function0 {

    public final int kind;
    /**
     * Typed as Serializable so that it can hold either an ObjectRef or a File, depending on kind.
     */
    public final Serializable subject;
    public final CancelToken entry;
    public final Object host;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 1:
                SourceHostController.cleanupV2Source((ObjectRef) this.subject, (SourceHostController) this.host, this.entry);
                return Unit.INSTANCE;
            case 2:
                AssetStore.cleanup((File) this.subject, this.entry, (AssetStore) this.host);
                return Unit.INSTANCE;
            default:
                SourceHostController.rollbackSource((ObjectRef) this.subject, (SourceHostController) this.host, this.entry);
                return Unit.INSTANCE;
        }
    }

    public StagingCleanupTask(ObjectRef subject, SourceHostController host, CancelToken entry, int kind) {
        // The signature string passed to the reference base follows kind: kind 1 names the V2
        // receive cleanup, and any other value names the plain receive cleanup.
        super(0, CleanupReference.class, "cleanup",
                kind == 1
                        ? "receiveV2$cleanup(Lkotlin/jvm/internal/Ref$ObjectRef;Ldev/local/videoeditor/media/SourceMediaHost;Ldev/local/videoeditor/media/DownloadImportStaging$Entry;)V"
                        : "receive$cleanup(Lkotlin/jvm/internal/Ref$ObjectRef;Ldev/local/videoeditor/media/SourceMediaHost;Ldev/local/videoeditor/media/DownloadImportStaging$Entry;)V",
                0);
        this.kind = kind;
        this.subject = subject;
        this.entry = entry;
        this.host = host;
    }

    public StagingCleanupTask(File subject, CancelToken entry, AssetStore host) {
        super(0, CleanupReference.class, "cleanup",
                "import$cleanup(Ljava/io/File;Ldev/local/videoeditor/media/DownloadImportStaging$Entry;Ldev/local/videoeditor/media/MediaHost;)V",
                0);
        // Only this constructor sets kind 2, pairing a File subject with an AssetStore host.
        this.kind = 2;
        this.subject = subject;
        this.entry = entry;
        this.host = host;
    }
}
