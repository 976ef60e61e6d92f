/*
 * Completes one export operation as a Kotlin Function0. After checking that the host is active and
 * the export session is completed, it either shares the export to a target (launched) or commits
 * the output and reports its URI. The result map is stored in the host's request registry and then
 * passed to the callback; any exception disposes the output and is reported through
 * DistributionBridge.reportFailure.
 */
package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class OperationRunnable implements Function0 {
   public final DistributionBridge host;
   public final ExportRequest session;
   public final boolean launched;
   public final String targetId;
   public final String caption;
   public final RequestData payload;
   public final String operationId;
   public final String outputHandle;
   public final Disposable output;
   public final ResultCallback callback;
   public final Callback context;

   public OperationRunnable(DistributionBridge host, ExportRequest session, boolean launched, String targetId, String caption, RequestData payload, String operationId, String outputHandle, Disposable output, ResultCallback callback, Callback context) {
      this.host = host;
      this.session = session;
      this.launched = launched;
      this.targetId = targetId;
      this.caption = caption;
      this.payload = payload;
      this.operationId = operationId;
      this.outputHandle = outputHandle;
      this.output = output;
      this.callback = callback;
      this.context = context;
   }

   @Override
   public final Object invoke() {
      try {
         if (!this.host.isActive()) {
            throw new AssetException("invalid_state", "Host closed", false);
         }
         this.host.exportStore.verifyCompleted(this.session);
         Map result;
         if (this.launched) {
            this.host.shareExport(this.session, this.targetId, this.caption, this.payload);
            // In the launched branch the share call has returned, but both confirmation flags are
            // still reported as false.
            KeyValue[] entries = new KeyValue[6];
            entries[0] = new KeyValue("operationId", this.operationId);
            entries[1] = new KeyValue("outputHandle", this.outputHandle);
            entries[2] = new KeyValue("targetId", this.targetId);
            entries[3] = new KeyValue("status", "launched");
            Boolean notConfirmed = Boolean.FALSE;
            entries[4] = new KeyValue("uploadConfirmed", notConfirmed);
            entries[5] = new KeyValue("publishConfirmed", notConfirmed);
            result = MapUtils.mapOf(entries);
         } else {
            this.output.commit();
            KeyValue[] entries = new KeyValue[4];
            entries[0] = new KeyValue("operationId", this.operationId);
            entries[1] = new KeyValue("outputHandle", this.outputHandle);
            entries[2] = new KeyValue("status", "saved");
            entries[3] = new KeyValue("uri", this.output.getUri());
            result = MapUtils.mapOf(entries);
         }
         // The registry is locked while the record is read and filled, so this check-and-set
         // cannot interleave with other code that locks the same object; if no record exists for
         // operationId, nothing is stored.
         RequestRegistry registry = this.host.requests;
         synchronized (registry) {
            PendingEntry record = (PendingEntry) registry.entries.get(this.operationId);
            // Only the first outcome of an operation is recorded.
            if (record != null && record.result == null && record.failure == null) {
               record.result = MapUtils.copyOf(result);
            }
         }
         // The callback runs after the registry update and outside the lock; if it throws, the
         // catch block below still runs and reports a failure.
         this.callback.onResult(result);
      } catch (Exception e) {
         if (this.output != null) {
            try {
               // If dispose itself throws, the failure is reported first and the dispose error is
               // rethrown, so reportFailure runs once on either path.
               this.output.dispose();
            } catch (Throwable t) {
               DistributionBridge.reportFailure(this.payload, this.host, this.callback, this.context, e, this.operationId, this.launched);
               throw t;
            }
         }
         DistributionBridge.reportFailure(this.payload, this.host, this.callback, this.context, e, this.operationId, this.launched);
      }
      return kotlin.Unit.INSTANCE;
   }
}
