/*
 * Zero-argument callback that discards a pending edit held in a shared reference, but only while
 * that edit's file still exists.
 */
package unnamed;

import android.util.Log;

import kotlin.jvm.functions.Function0;

public final class EditBridgeCleanup extends FunctionReferenceBase implements Function0 {
    public final ObjectRef editRef;
    public final SourceHostController sourceHost;

    public EditBridgeCleanup(ObjectRef holder2, SourceHostController sourceHostController) {
        super(0, CleanupReference.class, "cleanup", "prepareEdit$cleanup(Lkotlin/jvm/internal/Ref$ObjectRef;Ldev/local/videoeditor/media/SourceMediaHost;)V", 0);
        this.editRef = holder2;
        this.sourceHost = sourceHostController;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ObjectRef holder2 = this.editRef;
        SourceHostController sourceHostController = this.sourceHost;
        try {
            Clock clock = (Clock) holder2.value;
            // A holder whose file is already gone counts as nothing to discard, so discardIncoming
            // is called only for a file that still exists.
            if (clock != null && !clock.file.exists()) {
                clock = null;
            }
            if (clock != null) {
                sourceHostController.normalizedEditStore().discardIncoming(clock);
            }
        } catch (Exception e) {
            Log.w("BeTheClip", "Edit bridge cleanup preserved uncertain ownership", e);
        }
        // Function0 must return a value, so Unit stands for "no result".
        return kotlin.Unit.INSTANCE;
    }
}
