/*
 * Failure action for a source host that closed during a share; invoking it builds an invalid_state
 * AssetException and returns Unit. Argument order picks the path: the constructor taking the
 * callback before the record (index 1) fails the session's entry in the operation ledger and then
 * reports a share failure for the record's file name, while the one taking the record first (index
 * 0) hands everything to failSharePreparation.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class SourceHostClosedTask implements Function0 {
    public final int index;
    public final SourceHostController controller;
    public final String sessionId;
    public final ResultCallback callback;
    public final ShareRecord record;

    public SourceHostClosedTask(SourceHostController controller, String sessionId, ResultCallback callback, ShareRecord record) {
        this.index = 1;
        this.controller = controller;
        this.sessionId = sessionId;
        this.callback = callback;
        this.record = record;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        ShareRecord record = this.record;
        String str = this.sessionId;
        switch (this.index) {
            case 0: {
                AssetException assetException = new AssetException("invalid_state", "Source host closed", false);
                SourceHostController.failSharePreparation(this.controller, str, record, this.callback, assetException);
                return unit;
            }
            default: {
                AssetException assetException = new AssetException("invalid_state", "Source host closed", false);
                SourceHostController controller = this.controller;
                // The ledger entry for the session is failed before the callback learns of the
                // failure.
                controller.operationLedger.fail(str, assetException);
                String fileName = record.getFileName();
                SourceHostController.reportFailure(controller, this.callback, assetException, "share", fileName, 16);
                return unit;
            }
        }
    }

    public SourceHostClosedTask(SourceHostController controller, String sessionId, ShareRecord record, ResultCallback callback) {
        this.index = 0;
        this.controller = controller;
        this.sessionId = sessionId;
        this.record = record;
        this.callback = callback;
    }
}
