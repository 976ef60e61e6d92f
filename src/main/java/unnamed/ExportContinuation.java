/*
 * A deferred callback that runs one of two jobs against the Registration passed to invoke; which
 * job runs depends on the constructor that built it. Branch 0 checks a finished export file
 * against the clock's requested size, duration and audio. It then moves the shared export job
 * status forward with compare-and-set steps, registers the export and launches publishing. Branch
 * 1 resolves and prepares a source share under one deadline. Each branch catches its failures,
 * hands them to a launched task and returns Unit.
 */
package unnamed;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

public final class ExportContinuation implements Function1 {
   // 0: verify and register a finished export, 1: prepare a source share
   public final int branch;
   /**
    * These slots hold different types in each branch, so each cast in invoke is only valid for the
    * constructor that set branch.
    */
   public final Object primary;
   public final Object secondary;
   public final Object tertiary;
   public final String label;
   public final String tag;
   public final Object holder;
   public final String requestId;
   public final Object extra;
   public final Object state;

   /**
    * Sets branch 0. In invoke, an unset exportJobRef stops the run at throwUninitialized, even
    * inside the catch block.
    */
   public ExportContinuation(File outputFile, PlaybackClock clock, TransformStats stats, PreviewSession session, String label, String tag, PositionListener positionListener, String requestId, ObjectRef exportJobRef) {
      this.branch = 0;
      this.primary = outputFile;
      this.secondary = clock;
      this.tertiary = stats;
      this.holder = session;
      this.label = label;
      this.tag = tag;
      this.extra = positionListener;
      this.requestId = requestId;
      this.state = exportJobRef;
   }

   /**
    * Sets branch 1. Here extra carries a plain String and state carries the request data.
    */
   public ExportContinuation(SourceHostController controller, ShareRecord record, Map options, String label, String tag, ResultCallback callback, String requestId, String extraValue, RequestData requestData) {
      this.branch = 1;
      this.primary = controller;
      this.secondary = record;
      this.tertiary = options;
      this.label = label;
      this.tag = tag;
      this.holder = callback;
      this.requestId = requestId;
      this.extra = extraValue;
      this.state = requestData;
   }

   @Override
   public final Object invoke(Object arg) {
      kotlin.Unit done = kotlin.Unit.INSTANCE;
      switch (this.branch) {
      case 0: {
         File outputFile = (File) this.primary;
         PlaybackClock clock = (PlaybackClock) this.secondary;
         TransformStats stats = (TransformStats) this.tertiary;
         PreviewSession session = (PreviewSession) this.holder;
         CompletedExportRegistry registry = session.exportRegistry;
         PositionListener positionListener = (PositionListener) this.extra;
         ObjectRef exportJobRef = (ObjectRef) this.state;
         Registration registration = (Registration) arg;

         // Verifies the muxed output against the request, registers it and hands it off to publishing.
         try {
            // The same check object is invoked before and after AAC verification and is also
            // passed into that verification.
            SourceChannelTask progressCheck = new SourceChannelTask(registration, exportJobRef, session, 1);
            progressCheck.invoke();
            // A missing file, or one of zero bytes, fails here before any media probing.
            if (!outputFile.isFile() || outputFile.length() <= 0L) {
               throw new AssetException("export_failed", "Output missing after muxer completion", true);
            }

            // A null result means there is no AAC check data, and the details map then records
            // false and zeros for every aac field.
            AacCheckResult aacCheck = MediaExportSupport.verifyAacExport(clock, outputFile, progressCheck);
            int expectedHeight = clock.height;
            int expectedWidth = clock.width;
            long expectedDurationUs = clock.durationUs;
            progressCheck.invoke();
            VideoInfo info = MediaExportSupport.readVideoInfo(outputFile);

            boolean actualAudio = info.hasAudio;
            long actualDurationUs = info.durationUs;
            // This is a signed difference: for an expected 5,000,000 us and an actual 5,030,000 us
            // it is 30,000 us.
            long durationDeltaUs = actualDurationUs - expectedDurationUs;
            boolean requiredAudio = clock.requiresAudio();
            DisplaySize displaySize = info.displaySize();
            // The display size may be absent, and then both display fields are recorded as -1.
            int displayWidth = displaySize != null ? displaySize.width : -1;
            displaySize = info.displaySize();
            int displayHeight = displaySize != null ? displaySize.height : -1;

            // Expected, actual, transformer and AAC figures are collected for the publish task;
            // the acceptance check below does not read this map.
            Map details = MapUtils.fromPairs(new KeyValue[] {
                  new KeyValue("expectedWidth", expectedWidth),
                  new KeyValue("expectedHeight", expectedHeight),
                  new KeyValue("expectedDurationUs", expectedDurationUs),
                  new KeyValue("requiredAudio", requiredAudio),
                  new KeyValue("actualWidth", info.width),
                  new KeyValue("actualHeight", info.height),
                  new KeyValue("actualVideoDurationUs", actualDurationUs),
                  new KeyValue("durationDeltaUs", durationDeltaUs),
                  new KeyValue("actualAudio", actualAudio),
                  new KeyValue("actualRotationDegrees", info.rotationDegrees),
                  new KeyValue("actualDisplayWidth", displayWidth),
                  new KeyValue("actualDisplayHeight", displayHeight),
                  new KeyValue("actualAudioDurationUs", info.audioDurationUs),
                  new KeyValue("transformerDurationMs", stats.durationMs),
                  new KeyValue("transformerVideoFrameCount", stats.videoFrameCount),
                  new KeyValue("transformerWidth", stats.width),
                  new KeyValue("transformerHeight", stats.height),
                  new KeyValue("aacTailVerified", aacCheck != null),
                  new KeyValue("aacTailPatched", aacCheck != null ? aacCheck.patched : false),
                  new KeyValue("aacTailPackets", aacCheck != null ? aacCheck.packets : 0),
                  new KeyValue("aacTailPacketBytes", aacCheck != null ? aacCheck.packetBytes : 0L),
                  new KeyValue("aacTailNaturalSamples", aacCheck != null ? aacCheck.naturalSamples : 0L),
                  new KeyValue("aacTailAudibleDurationUs", aacCheck != null ? aacCheck.audibleDurationUs : 0L),
                  new KeyValue("aacTailNaturalDurationUs", aacCheck != null ? aacCheck.naturalDurationUs : 0L),
                  new KeyValue("aacTailPaddingSamples", aacCheck != null ? aacCheck.paddingSamples : 0)
            });

            boolean requiresAudio = clock.requiresAudio();
            DisplaySize checkedSize = info.displaySize();
            // Acceptance uses the display size, not the raw width and height, and needs an exact
            // match, positive durations, audio presence equal to the requirement and at most
            // 40,000 us of drift either way: a delta of 40,000 passes and 40,001 fails.
            if (checkedSize == null
                  || checkedSize.width != expectedWidth
                  || checkedSize.height != expectedHeight
                  || actualDurationUs <= 0L
                  || expectedDurationUs <= 0L
                  || Math.abs(durationDeltaUs) > 40000L
                  || actualAudio != requiresAudio) {
               throw new AssetException("export_failed", "Completed output violates requested dimensions/rotation/duration/audio", true);
            }

            // The completed record is built before the cancellation check, stamped with the
            // current wall-clock time in milliseconds.
            ExportRequest completed = registry.createCompleted(this.label, outputFile, this.tag, positionListener.projectId, clock.revision, info.width, info.height, info.durationUs, System.currentTimeMillis(), this.requestId);
            // This is thrown inside the try, so a cancelled registration still goes through the
            // failure path below.
            if (!registration.isActive()) {
               throw new AssetException("cancelled", "Export cancelled before registration", false);
            }

            if (exportJobRef.value == null) {
               GainmapUtils.throwUninitialized("exportJob");
               throw null;
            }

            // Moves the export job ACTIVE -> COMMITTING -> PERSISTED before publishing.
            AtomicReference jobState = (AtomicReference) ((TempFile) exportJobRef.value).status.value;
            // The loop runs only while the status is still ACTIVE. Once another path moves it
            // elsewhere, the loop exits and the export is treated as cancelled.
            do {
               if (jobState.compareAndSet(TransactionState.ACTIVE, TransactionState.COMMITTING)) {
                  // Registration happens only after this call wins the ACTIVE to COMMITTING swap,
                  // so a status that left ACTIVE first never registers the export.
                  registry.registerCompleted(completed, new ActionThunk(0, registration));
                  if (exportJobRef.value == null) {
                     GainmapUtils.throwUninitialized("exportJob");
                     throw null;
                  }

                  AtomicReference committedState = (AtomicReference) ((TempFile) exportJobRef.value).status.value;
                  // This spins until COMMITTING becomes PERSISTED. Any other state seen here
                  // raises an IllegalStateException, which the catch turns into a failure.
                  while (true) {
                     if (committedState.compareAndSet(TransactionState.COMMITTING, TransactionState.PERSISTED)) {
                        // Publishing starts only once PERSISTED is set, and the branch returns at
                        // once.
                        registration.launch(new ExportPublishTask(exportJobRef, session, details, positionListener, this.tag, this.label, completed, 0), new DigestReader(0));
                        return done;
                     }

                     if (committedState.get() != TransactionState.COMMITTING) {
                        throw new IllegalStateException("Check failed.");
                     }
                  }
               }
            } while (jobState.get() == TransactionState.ACTIVE);

            throw new AssetException("cancelled", "Export cancelled before registration", false);
         } catch (Exception failure) {
            if (exportJobRef.value == null) {
               GainmapUtils.throwUninitialized("exportJob");
               throw null;
            }
            ((TempFile) exportJobRef.value).status.markFailed();
            if (exportJobRef.value == null) {
               GainmapUtils.throwUninitialized("exportJob");
               throw null;
            }
            if (!((TempFile) exportJobRef.value).status.isCommittingOrPersisted() && outputFile.isFile()) {
               outputFile.delete();
            }

            // The failure is passed to the launched task instead of propagating out of invoke.
            registration.launch(new SourceChannelTask(exportJobRef, session, failure, 2), new DigestReader(0));
            return done;
         }
      }
      default: {
         // Any branch value other than 0 lands here, and only the second constructor sets one,
         // namely 1.
         SourceHostController controller = (SourceHostController) this.primary;
         ShareRecord record = (ShareRecord) this.secondary;
         Map options = (Map) this.tertiary;
         ResultCallback callback = (ResultCallback) this.holder;
         String extraValue = (String) this.extra;
         RequestData requestData = (RequestData) this.state;
         Registration registration = (Registration) arg;

         try {
            // One deadline, built from a single nanoTime reading and the configured operation
            // timeout, is passed to all three steps below, so they share one time budget.
            long timeoutMillis = controller.timeoutConfig.operationTimeoutMs;
            OperationCancellationCheck dispatch = new OperationCancellationCheck(controller, registration, this.label, 2);
            long startNanos = System.nanoTime();
            DeadlineCall deadline = new DeadlineCall(dispatch, startNanos, timeoutMillis);
            // This returns a pair: the resolved record first and its file second.
            KeyValue resolved = controller.editCache().verifyRecord(record.getFileName(), deadline);
            ShareRecord resolvedRecord = (ShareRecord) resolved.first;
            SourceShareCandidate candidate = controller.resolvePreparation(options, resolvedRecord, (File) resolved.second, deadline);
            SourceDocumentShareSaved saved = controller.verifyDocumentHandoff(options, candidate, deadline);
            // Both the resolved record and the original record go to the result task.
            registration.launch(new ResourceLoadTask(controller, this.tag, resolvedRecord, this.label, callback, saved, this.requestId, extraValue, requestData, candidate, record), new DigestReader(0));
         } catch (Exception e) {
            // Any failure in the three steps goes to an error task; the branch returns Unit on
            // both paths.
            registration.launch(new BackgroundTask(e, controller, this.label, requestData, callback, record, 4), new DigestReader(0));
         }

         return done;
      }
      }
   }
}
