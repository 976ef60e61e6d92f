/*
 * Invoked with a Registration, it reads up to pageSize completed exports for folderId from the
 * export store. Each export, joined with the video metadata read for it, becomes a nine-entry map.
 * The list of maps and the page go to a PurchaseTask launched through the registration. Any
 * Exception while reading launches a FailureTask with the exception instead, so exactly one task
 * is launched for each call. The function always returns Unit.
 */
package unnamed;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;

public final class ItemSnapshotMapper implements Function1 {
   public final DistributionBridge repository;
   public final long pageSize;
   public final String folderId;
   public final ResultCallback callback;

   public ItemSnapshotMapper(DistributionBridge repository, long pageSize, String folderId, ResultCallback callback) {
      this.repository = repository;
      this.pageSize = pageSize;
      this.folderId = folderId;
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object argument) {
      DistributionBridge repository = this.repository;
      long pageSize = this.pageSize;
      String folderId = this.folderId;
      ResultCallback callback = this.callback;
      Registration registration = (Registration)argument;

      try {
         // pageSize is cast to int, so a value above Integer.MAX_VALUE is truncated.
         ExportPage page = repository.exportStore.listCompleted(folderId, (int)pageSize);
         Iterable items = page.items;
         ArrayList rows = new ArrayList(CollectionUtil.collectionSizeOrDefault(items));
         Iterator iterator = items.iterator();

         // Each export becomes one row of its metadata.
         while(iterator.hasNext()) {
            ExportRequest request = (ExportRequest)iterator.next();
            AssetHandle metadata = repository.readVideoMetadata(request);
            KeyValue[] entries = new KeyValue[9];
            entries[0] = new KeyValue("outputHandle", request.outputId);
            entries[1] = new KeyValue("projectId", request.projectId);
            entries[2] = new KeyValue("revision", request.revision);
            entries[3] = new KeyValue("width", metadata.getWidth());
            entries[4] = new KeyValue("height", metadata.getHeight());
            entries[5] = new KeyValue("durationUs", request.durationUs);
            // byteCount holds the length of the request's fingerprint array.
            entries[6] = new KeyValue("byteCount", request.fingerprint.length);
            entries[7] = new KeyValue("createdAtMs", request.createdAtMs);
            entries[8] = new KeyValue("caption", request.caption);
            rows.add(MapUtils.mapOf(entries));
         }

         // The rows and the page are passed together so the task can use both.
         registration.launch(new PurchaseTask(repository, callback, rows, page, 5), new DigestReader(0));
      } catch (Exception e) {
         registration.launch(new FailureTask(repository, e, callback, 0), new DigestReader(0));
      }

      return Unit.INSTANCE;
   }
}
