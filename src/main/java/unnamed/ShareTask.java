/*
 * Runs a share request for a source host: after the controller's open and lease checks pass, it
 * hands a BackgroundTask to the operation ledger under the request id and passes the ledger's
 * result to the callback. Any exception marks the request failed in the ledger and reports it
 * through the controller, named by the fallback record's file name.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ShareTask implements Function0
{
   public final SourceHostController controller;
   public final String shareId;
   public final ShareRecord record;
   public final String requestId;
   public final ResultCallback callback;
   public final ShareRecord fallbackRecord;
   public final SourceDocumentShareSaved savedDocument;
   public final String target;
   public final SourceShareCandidate candidate;

   public ShareTask(SourceHostController controller, String shareId, ShareRecord record, String requestId, ResultCallback callback, ShareRecord fallbackRecord, SourceDocumentShareSaved savedDocument, String target, SourceShareCandidate candidate)
   {
      this.controller = controller;
      this.shareId = shareId;
      this.record = record;
      this.requestId = requestId;
      this.callback = callback;
      this.fallbackRecord = fallbackRecord;
      this.savedDocument = savedDocument;
      this.target = target;
      this.candidate = candidate;
   }

   @Override
   public final Object invoke()
   {
      SourceHostController controller = this.controller;
      OperationLedger dispatcher = controller.operationLedger;
      String shareId = this.shareId;
      ShareRecord record = this.record;
      String requestId = this.requestId;
      ResultCallback callback = this.callback;
      SourceDocumentShareSaved savedDocument = this.savedDocument;
      String target = this.target;
      SourceShareCandidate candidate = this.candidate;

      try {
         // Both checks run before execute, so a closed controller or a failed lease check reaches
         // the catch block without the ledger executing anything.
         controller.ensureOpen();
         controller.checkLease(shareId, record);
         // If onResult itself throws, the same catch block marks the request failed and reports
         // through this same callback.
         callback.onResult(dispatcher.execute(requestId, null, new BackgroundTask(savedDocument, controller, record, target, candidate, requestId, 13)));
      } catch (Exception e) {
         dispatcher.fail(requestId, SourceHostController.toSourceError(e));
         // The reported file name comes from fallbackRecord, not from record.
         SourceHostController.reportFailure(controller, callback, e, "share", this.fallbackRecord.getFileName(), 16);
      }

      // Always returns Unit; the outcome travels only through the callback and the ledger.
      return kotlin.Unit.INSTANCE;
   }
}
