/*
 * Adapts several unrelated callbacks to one Kotlin Function1, chosen by kind. arg0 and arg1 hold
 * the captured objects and invoke's argument supplies the per-call value. Kind 0 reports a failed
 * draft reattachment as a preview error, kind 1 applies a callback URL to an AuthStateMachine,
 * kind 2 forwards a map to arg1 unless arg0 is disposed, kind 3 reads text and posts the outcome,
 * and kind 4 completes a request. Any other kind writes a binary record to a DataOutputStream.
 * Every throwable, checked ones included, leaves invoke unchanged.
 */
package unnamed;

import kotlin.Unit;

import dev.local.videoeditor.auth.AuthCallbackActivity;

import java.io.DataOutputStream;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class CallbackAdapter implements Function1 {
   public final int kind;
   public final Object arg0;
   public final Object arg1;

   /**
    * The kind sits between the two captured objects in the parameter list. Each case casts arg0
    * and arg1 to its own types, so a mismatched kind fails with ClassCastException on the first
    * call.
    */
   public CallbackAdapter(Object arg0, int kind, Object arg1) {
      this.kind = kind;
      this.arg0 = arg0;
      this.arg1 = arg1;
   }

   @Override
   public final Object invoke(Object p1) {
      try {
         boolean handled = false;
         switch (this.kind) {
            case 0: {
               PreviewSession session = (PreviewSession)this.arg0;
               PositionListener listener = (PositionListener)this.arg1;
               AssetException error = (AssetException)p1;
               session.playbackState.markUnavailable();
               session.state = "preview_unavailable";
               // The error payload of a new preview_unavailable AssetException carrying the
               // original detail is combined with the draft metadata for the same listener.
               session.emitEvent(listener, "error",
                  MapUtils.plus(PreviewSession.errorPayload(new AssetException("preview_unavailable",
                     HashUtils.concat("Draft reattachment failed: ", error.detail), true)), session.draftMetadataFor(listener)));
               return Unit.INSTANCE;
            }
            case 1: {
               String url = (String)this.arg0;
               StateNotifier callback = (StateNotifier)this.arg1;
               AuthStateMachine machine = (AuthStateMachine)p1;
               int noResult = AuthCallbackActivity.NO_RESULT;
               restore: {
                  // Checking current, loading the stored account, initializing and handling the
                  // callback happen as one step for any thread locking the same machine;
                  // publishState runs only after the monitor is released.
                  synchronized (machine) {
                     AuthCallback authCallback = MediaUtil.parseAuthCallback(url);
                     // A URL that parses to null leaves handled false, so nothing is published and
                     // false is returned.
                     if (authCallback != null) {
                        // Reload the stored configuration when none is active yet
                        if (machine.current == null) {
                           AuthState stored;
                           try {
                              stored = machine.store.loadAccount();
                           } catch (Exception e) {
                              machine.storageFailed = true;
                              // The failure is recorded on the machine before the exception leaves
                              // the synchronized block, which releases the monitor.
                              throw new AuthException("auth_storage_unavailable", "storage");
                           }

                           if (stored == null) {
                              // Each break restore leaves the whole lock block with handled still
                              // false: no stored account, no primary token, or a token that is not
                              // OAuth-capable or whose clientId differs from the callback's
                              // algorithm.
                              break restore;
                           }

                           Credential config = stored.primaryToken;
                           if (config == null) {
                              break restore;
                           }

                           if (!machine.isOAuthSupported(config) || !GainmapUtils.nullSafeEquals(authCallback.algorithm, config.clientId)) {
                              break restore;
                           }

                           machine.initialize(config);
                        }

                        // Checked again because an already active configuration skips the restore
                        // path above and must pass the same test before the callback is handled.
                        if (machine.isOAuthSupported(machine.config())
                           && GainmapUtils.nullSafeEquals(authCallback.algorithm, machine.config().clientId)) {
                           handled = machine.handleCallback(authCallback);
                        }
                     }
                  }
               }

               if (handled) {
                  callback.publishState();
               }

               return handled;
            }
            case 2: {
               BillingListener billingListener = (BillingListener)this.arg0;
               BillingListener provider = (BillingListener)this.arg1;
               Map values = (Map)p1;
               if (!billingListener.disposed) {
                  provider.onResult(values);
               }

               return Unit.INSTANCE;
            }
            case 3: {
               ReadRequest request = (ReadRequest)this.arg0;
               ResultCallback result = (ResultCallback)this.arg1;
               Registration dispatcher = (Registration)p1;

               try {
                  String content = ConditionUtils.readText(request.creator);
                  // Both outcomes go through the dispatcher with a new DigestReader(0): the
                  // wrapper carries the text on success and the TaskRunner carries the exception
                  // on failure, so an Exception from readText never leaves invoke.
                  dispatcher.launch(new StringResultWrapper(result, content, 0), new DigestReader(0));
               } catch (Exception e) {
                  dispatcher.launch(new TaskRunner(result, 6, e), new DigestReader(0));
               }

               return Unit.INSTANCE;
            }
            case 4: {
               InAppUpdateController coordinator = (InAppUpdateController)this.arg0;
               ResultCallback result = (ResultCallback)this.arg1;
               Void ignored = (Void)p1;
               coordinator.completeRequest(result, true);
               return Unit.INSTANCE;
            }
            default: {
               SourceEditNormalizationOrigin origin = (SourceEditNormalizationOrigin)this.arg0;
               Cache source = (Cache)this.arg1;
               DataOutputStream stream = (DataOutputStream)p1;
               // Record marker telling whether an origin block follows
               stream.writeInt(origin == null ? 1112818993 : 1112818994);
               // Field order defines the record: marker, source id and name, then, only when an
               // origin exists, its source id, original id and name, three durations, four frame
               // counts, the exact flag and the rotation. writeUTF throws on a null string.
               stream.writeLong(source.id);
               stream.writeUTF(source.name);
               if (origin != null) {
                  // validate() runs before any origin field is written.
                  origin.validate();
                  stream.writeUTF(origin.sourceId);
                  Cache original = origin.original;
                  stream.writeLong(original.id);
                  stream.writeUTF(original.name);
                  stream.writeLong(origin.sourceVideoDurationUs);
                  stream.writeLong(origin.sourceAudioDurationUs);
                  stream.writeLong(origin.targetDurationUs);
                  stream.writeInt(origin.inputFrames);
                  stream.writeInt(origin.outputFrames);
                  stream.writeInt(origin.duplicateSelections);
                  stream.writeInt(origin.unselectedSourceFrames);
                  stream.writeBoolean(origin.exact);
                  stream.writeInt(origin.rotationDegrees);
               }

               return Unit.INSTANCE;
            }
         }
      } catch (Throwable thrown) {
         // sneakyThrow throws the original throwable itself, so this throw never executes; it only
         // lets the compiler accept the end of the method.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions, which Function1.invoke cannot declare
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
