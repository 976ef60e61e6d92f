/*
 * Deferred share launch bound to one host, run as a no-argument function. invoke checks that the
 * host is open and the lease is held, and records the request. It then runs a ShareLaunchTask
 * through the operation ledger under the url key, completes the handoff ledger and reports the
 * result. Any exception in these steps goes to the host's failure handler with the fallback
 * request instead.
 */
package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class ResourceLoadTask implements Function0 {
   public final SourceHostController host;
   public final String key;
   public final ShareRecord request;
   public final String url;
   public final ResultCallback callback;
   public final SourceDocumentShareSaved options;
   public final String tag;
   public final String path;
   public final RequestData listener;
   public final SourceShareCandidate store;
   /**
    * Used only on failure; invoke copies every other field into a local first.
    */
   public final ShareRecord fallbackRequest;

   public ResourceLoadTask(
      SourceHostController host,
      String key,
      ShareRecord request,
      String url,
      ResultCallback callback,
      SourceDocumentShareSaved options,
      String tag,
      String path,
      RequestData listener,
      SourceShareCandidate store,
      ShareRecord fallbackRequest
   ) {
      this.host = host;
      this.key = key;
      this.request = request;
      this.url = url;
      this.callback = callback;
      this.options = options;
      this.tag = tag;
      this.path = path;
      this.listener = listener;
      this.store = store;
      this.fallbackRequest = fallbackRequest;
   }

   @Override
   public final Object invoke() {
      SourceHostController host = this.host;
      String key = this.key;
      ShareRecord request = this.request;
      String url = this.url;
      ResultCallback callback = this.callback;
      SourceDocumentShareSaved options = this.options;
      String tag = this.tag;
      String path = this.path;
      RequestData listener = this.listener;
      SourceShareCandidate store = this.store;

      try {
         host.ensureOpen();
         host.checkLease(key, request);
         host.editCache().record(request);
         // The url is the ledger key and also goes into the task, so the operation and the handoff
         // completion refer to the same key.
         Map result = host.operationLedger.execute(url, null, new ShareLaunchTask(options, host, request, tag, path, listener, store, url));
         host.handoffLedger.complete(url, result);
         callback.onResult(result);
      } catch (Exception e) {
         SourceHostController.failShareWithHandoff(host, url, listener, callback, this.fallbackRequest, e);
      }

      return kotlin.Unit.INSTANCE;
   }
}
