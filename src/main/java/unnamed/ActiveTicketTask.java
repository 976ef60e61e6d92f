/*
 * Wraps a call to SourceHostController.finishDownload as a no-argument function object, so the
 * host, ticket, path and entry are captured now and the download is finished later when invoke
 * runs. The variant value only selects a switch branch: each branch stores the same four values
 * and makes the same call, and invoke returns the Kotlin Unit instance.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ActiveTicketTask extends FunctionReferenceBase implements Function0 {
   public final SourceHostController host;
   public final Registration ticket;
   public final String path;
   public final CancelToken entry;
   public final int variant;

   public ActiveTicketTask(SourceHostController host, Registration ticket, String path, CancelToken entry, int variant) {
      // Arity 0 matches the no-argument invoke; the other arguments describe the referenced
      // function to the Kotlin function-reference base class.
      super(0, CleanupReference.class, "active", "receive$lambda$3$active(Ldev/local/videoeditor/media/SourceMediaHost;Ldev/local/videoeditor/media/HostWorkQueue$Ticket;Ljava/lang/String;Ldev/local/videoeditor/media/DownloadImportStaging$Entry;)V", 0);
      this.variant = variant;
      switch (variant) {
         case 1:
            this.host = host;
            this.ticket = ticket;
            this.path = path;
            this.entry = entry;
            return;
         case 2:
            this.host = host;
            this.ticket = ticket;
            this.path = path;
            this.entry = entry;
            return;
         default:
            this.host = host;
            this.ticket = ticket;
            this.path = path;
            this.entry = entry;
      }
   }

   @Override
   public final Object invoke() {
      // Fields are copied into locals before branching, and every branch ends in the same
      // finishDownload call with them.
      int variant = this.variant;
      kotlin.Unit result = kotlin.Unit.INSTANCE;
      CancelToken entry = this.entry;
      String path = this.path;
      Registration ticket = this.ticket;
      SourceHostController host = this.host;
      switch (variant) {
         case 0:
            SourceHostController.finishDownload(host, ticket, path, entry);
            return result;
         case 1:
            SourceHostController.finishDownload(host, ticket, path, entry);
            return result;
         default:
            SourceHostController.finishDownload(host, ticket, path, entry);
            return result;
      }
   }
}
