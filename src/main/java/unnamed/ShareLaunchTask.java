/*
 * Runs one of two deferred share-host jobs as a Kotlin Function0, chosen by the kind each
 * constructor sets. The first mode builds an explicit send intent for a resolved target, launches
 * it through the request, stores the target's order preference and returns a status map. The
 * second mode runs a final-artifact receive on the host and passes either the value or the failure
 * to a callback. The two modes share the untyped fields, and invoke casts them back according to
 * kind.
 */
package unnamed;

import kotlin.Unit;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import kotlin.jvm.functions.Function0;

public final class ShareLaunchTask implements Function0 {

   // 0 launches a share intent, 1 receives the final artifact.
   public final int kind;
   /**
    * Each Object field holds a different type for each kind, as its name pairs them, so the casts
    * in invoke must match the constructor that set the field.
    */
   public final SourceHostController host;
   public final Object documentOrCall;
   public final Object recordOrEntry;
   public final String id;
   public final Object textOrCallback;
   public final Object operationIdOrOptions;
   public final Object requestOrStagedRef;
   public final Object candidateOrFailureRef;

   public ShareLaunchTask(SourceDocumentShareSaved saved, SourceHostController host, ShareRecord record, String id,
                          String text, RequestData request, SourceShareCandidate candidate, String operationId) {
      this.kind = 0;
      this.documentOrCall = saved;
      this.host = host;
      this.recordOrEntry = record;
      this.id = id;
      this.textOrCallback = text;
      this.requestOrStagedRef = request;
      this.candidateOrFailureRef = candidate;
      this.operationIdOrOptions = operationId;
   }

   public ShareLaunchTask(SourceHostController host, DeadlineCall call, CancelToken entry, String id,
                          ResultCallback callback, SaveRequest options, ObjectRef stagedRef, ObjectRef failureRef) {
      this.kind = 1;
      this.host = host;
      this.documentOrCall = call;
      this.recordOrEntry = entry;
      this.id = id;
      this.textOrCallback = callback;
      this.operationIdOrOptions = options;
      this.requestOrStagedRef = stagedRef;
      this.candidateOrFailureRef = failureRef;
   }

   // Rethrows checked exceptions from the Kotlin code unchanged.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   @Override
   public final Object invoke() {
      try {
         // Only the two constructors set kind, to 0 or 1, and any value other than 0 takes the
         // receive branch.
         switch (this.kind) {
            case 0: {
               SourceDocumentShareSaved saved = (SourceDocumentShareSaved) this.documentOrCall;
               ShareRecord record = (ShareRecord) this.recordOrEntry;
               String text = (String) this.textOrCallback;
               RequestData request = (RequestData) this.requestOrStagedRef;
               SourceShareCandidate candidate = (SourceShareCandidate) this.candidateOrFailureRef;
               String operationId = (String) this.operationIdOrOptions;
               SourceHostController host = this.host;
               // A saved document's handle is released through the document host before the share
               // is built.
               if (saved != null) {
                  host.documentHost.release(saved.binding, saved.documentHandle);
               }
               String mimeType;
               // A candidate forces video/mp4, and otherwise the record's own MIME type is used;
               // the same type drives both target resolution and the intent.
               if (candidate != null) {
                  mimeType = "video/mp4";
               } else {
                  mimeType = record.getMimeType();
               }
               String targetId = this.id;
               ResolvedTarget target = (ResolvedTarget) host.hostCallback.invoke(targetId, mimeType);
               Uri uri;
               // Falls back to a URI built by the host from the record and candidate when there is
               // no saved document.
               if (saved == null || (uri = Uri.parse(saved.uri)) == null) {
                  uri = host.buildShareUri(record, candidate);
               }
               Intent intent = new Intent("android.intent.action.SEND");
               intent.setType(mimeType);
               ComponentRef component = target.component;
               String canonicalId = target.canonicalId;
               // The explicit component sends the intent straight to the resolved target.
               intent.setComponent(new ComponentName(component.packageName, component.className));
               intent.putExtra("android.intent.extra.STREAM", uri);
               // The URI is set both as the stream extra and as ClipData, and the read-permission
               // flag covers it.
               intent.setClipData(ClipData.newRawUri("DemoApp original video", uri));
               // Lets the receiving app read the shared content URI.
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               if (text != null) {
                  intent.putExtra("android.intent.extra.TEXT", text);
               }
               try {
                  // A missing activity becomes a target_unavailable AssetException, which uses the
                  // exception message, or a fixed fallback when that message is null.
                  request.launch(new PurchaseTask(host, target, uri, intent, 8), new NoArgTask(26));
               } catch (ActivityNotFoundException e) {
                  String message = e.getMessage();
                  String reason = message == null ? "Original media target unavailable" : message;
                  throw new AssetException("target_unavailable", reason, false);
               }
               // Storing the order preference is best effort: a failure is only logged, and the
               // launched result is still returned.
               try {
                  host.hostCallback.bridge.storeOrderPreference(canonicalId);
               } catch (Exception e) {
                  Log.w("DemoApp", "Distribution order preference was not stored");
               }
               MapBuilder result = MapUtils.builder();
               Boolean notConfirmed = Boolean.FALSE;
               // The map reports status launched with uploadConfirmed and publishConfirmed false;
               // documentHandle and preparationId are added only when there is a saved document.
               KeyValue[] pairs = new KeyValue[] {
                  new KeyValue("operationId", operationId),
                  new KeyValue("sourceId", record.sourceId()),
                  new KeyValue("targetId", targetId),
                  new KeyValue("canonicalId", canonicalId),
                  new KeyValue("status", "launched"),
                  new KeyValue("uploadConfirmed", notConfirmed),
                  new KeyValue("publishConfirmed", notConfirmed)
               };
               result.putAll(MapUtils.mapOf(pairs));
               if (saved != null) {
                  result.put("documentHandle", saved.documentHandle);
                  result.put("preparationId", saved.binding.preparationId);
               }
               return MapUtils.build(result);
            }
            default: {
               SourceHostController host = this.host;
               DeadlineCall call = (DeadlineCall) this.documentOrCall;
               CancelToken entry = (CancelToken) this.recordOrEntry;
               String receiveId = this.id;
               ResultCallback callback = (ResultCallback) this.textOrCallback;
               SaveRequest options = (SaveRequest) this.operationIdOrOptions;
               ObjectRef stagedRef = (ObjectRef) this.requestOrStagedRef;
               ObjectRef failureRef = (ObjectRef) this.candidateOrFailureRef;
               try {
                  // The host must be open and call must have run before receiving starts, and an
                  // exception from either goes to the failure path below.
                  host.ensureOpen();
                  call.invoke();
                  ObjectRef received = new ObjectRef(0);
                  PurchaseTask receive = new PurchaseTask(received, host, receiveId, options, 12);
                  // Without a cancel entry the receive runs directly; with one, the channel runs
                  // it unless the entry is cancelled, and a false return becomes a cancelled
                  // AssetException.
                  if (entry == null) {
                     receive.invoke();
                  } else if (!host.channel.runIfNotCancelled(entry, receive)) {
                     throw new AssetException("cancelled", "Final artifact receive cancelled", false);
                  }
                  // The request is dropped from downloadRequests before the callback gets the
                  // value the receive task placed in the holder.
                  host.downloadRequests.remove(receiveId);
                  callback.onResult(received.value);
               } catch (Exception e) {
                  // On any exception the staged source is cleaned up first, and then the failure
                  // is reported with the same refs, callback and error.
                  SourceHostController.cleanupV2Source(stagedRef, host, entry);
                  SourceHostController.failV2Download(stagedRef, host, receiveId, callback, failureRef, e);
               }
               // The receive mode has no result of its own and returns Unit.
               return Unit.INSTANCE;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }
}
