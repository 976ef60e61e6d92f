/*
 * Runs the receive phase of a source import when invoked with a Registration. It confirms the
 * staged byte count, checks free storage, copies the opened stream into a reserved source file and
 * syncs it to disk. It then re-reads the copy to compare size and SHA-256, and probes its header
 * to merge identity with any override before preparing a save record. On success it launches a
 * ShareLaunchTask with a StagingCleanupTask on the registration; any Exception instead cleans up
 * the staged source and launches a BackgroundTask carrying the cause. The progress ref holds the
 * current stage label and the result ref holds the reserved copy, both shared with those tasks.
 */
package unnamed;

import android.content.Context;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Receives the source body into a staged file, validates it and publishes a share record. */
public final class ArtifactReceiver implements Function1 {
  public final SourceHostController context;
  public final CancelToken binding;
  /**
   * Stage label ("receive", "validate", "storage"), rewritten before each phase so the success and
   * failure tasks can see how far the work got.
   */
  public final ObjectRef progress;
  public final Long expectedSize;
  /**
   * Holds the reserved PendingSourceCopy once reserved, so the cleanup paths can reach a partly
   * written file.
   */
  public final ObjectRef result;
  public final Function0 openStream;
  public final String expectedSha;
  public final SourceOverride overrideSpec;
  public final String mimeType;
  public final String sourceType;
  public final String extra;
  public final String uriString;
  public final ResultCallback listener;

  public ArtifactReceiver(
      SourceHostController context,
      CancelToken binding,
      ObjectRef progress,
      Long expectedSize,
      ObjectRef result,
      Function0 openStream,
      String expectedSha,
      SourceOverride overrideSpec,
      String mimeType,
      String sourceType,
      String extra,
      String uriString,
      ResultCallback listener) {
    this.context = context;
    this.binding = binding;
    this.progress = progress;
    this.expectedSize = expectedSize;
    this.result = result;
    this.openStream = openStream;
    this.expectedSha = expectedSha;
    this.overrideSpec = overrideSpec;
    this.mimeType = mimeType;
    this.sourceType = sourceType;
    this.extra = extra;
    this.uriString = uriString;
    this.listener = listener;
  }

  @Override
  public final Object invoke(Object o) {
    Registration registration = (Registration) o;
    SourceResourcePolicy config = context.timeoutConfig;
    DownloadImportManager pinner = context.channel;
    Context appContext = context.activity;
    // The deadline starts now and allows config.operationTimeoutMs, wrapping a task built from the
    // uri and binding.
    DeadlineCall deadline =
        new DeadlineCall(
            new SourceChannelTask(context, uriString, binding, 11), System.nanoTime(), config.operationTimeoutMs);
    // Invoked at each phase boundary and passed into the copy, decode and probe calls, so all of
    // them share one deadline.
    SourceChannelTask operation = new SourceChannelTask(context, registration, deadline, 12);
    try {
      long size;
      operation.invoke();
      // With no binding the staged size counts as 0, so any nonzero expectedSize then fails the
      // check below.
      size = binding == null ? 0L : pinner.finishStagedDownload(binding).length();
      progress.value = "validate";
      Long expected = expectedSize;
      if (expected != null && size != expected.longValue()) {
        throw new AssetException("asset_content_mismatch", "Received staging byte count differs from final artifact", false);
      }
      progress.value = "storage";
      // The staged size plus a fixed margin; for example 1,000,000 staged bytes gives a reserve of
      // 1,017,188 for the space checks and the copy loop.
      long storageReserve = size + 17_188L;
      config.checkSpace(0L, storageReserve, appContext.getFilesDir().getUsableSpace());
      if (expected != null) config.checkCopySpace(expected, storageReserve, appContext.getFilesDir().getUsableSpace());
      PendingSourceCopy process = context.documentCache().reserveSource();
      // Stored before any bytes are written so that cleanupV2Source in the catch block can find
      // and remove the partial file.
      this.result.value = process;
      progress.value = "receive";
      Closeable input = (Closeable) openStream.invoke();
      try {
        InputStream stream = (InputStream) input;
        FileOutputStream output = new FileOutputStream(process.file);
        try {
          MediaExportSupport.copyWithSpaceCheck(stream, output, config, storageReserve, appContext.getFilesDir(), operation);
          // Flushes the written bytes to the device before the file is read back for validation.
          output.getFD().sync();
        } catch (Throwable cause) {
          // On failure the output is closed with the cause attached and the cause is rethrown, so
          // the outer block also closes the input.
          MediaExportSupport.closeFinally(output, cause);
          throw cause;
        }
        output.close();
      } catch (Throwable cause) {
        MediaExportSupport.closeFinally(input, cause);
        throw cause;
      }
      // On the success path this closes the input with no pending cause.
      MediaExportSupport.closeFinally(input, null);
      progress.value = "validate";
      operation.invoke();
      if (binding != null) pinner.finishStagedDownload(binding);
      Cache decoded = MediaExportSupport.readDecodedFile(process.file, operation);
      // A null expected size or SHA skips only its own comparison; both are checked against the
      // freshly re-read copy, not the staged data.
      if ((expected != null && decoded.size != expected) || (expectedSha != null && !decoded.sha256.equals(expectedSha))) {
        throw new AssetException("asset_content_mismatch", "Final artifact byte count or SHA256 differs from received copy", false);
      }
      ThreadPoolExecutor probeExecutor = SourceProber.executor;
      SourceProbeResult receivedHeader = SourceProber.probe(process.file, config, operation);
      SourceIdentity headerIdentity = receivedHeader.identity;
      // Without an override, the header identity is combined with UNKNOWN.
      SourceIdentity authority = overrideSpec == null ? SourceIdentity.UNKNOWN : overrideSpec.identity;
      SourceIdentity identity = CleanupReference.combine(headerIdentity, authority);
      operation.invoke();
      progress.value = "storage";
      AssetSourceStore support = context.documentCache();
      SourceMetadataV2 info = receivedHeader.info;
      // This local shadows the field; it is the override origin or "source", while the field
      // this.sourceType is passed separately.
      String sourceType = overrideSpec == null ? "source" : overrideSpec.origin;
      SaveRequest options = support.prepareRecord(
          process, decoded, info, mimeType, this.sourceType, extra, identity, sourceType
      );
      ShareLaunchTask success =
          new ShareLaunchTask(context, deadline, binding, uriString, listener, options, result, progress);
      registration.launch(success, new StagingCleanupTask(this.result, context, binding, 1));
    } catch (Exception cause) {
      // Cleanup runs before the failure task is launched, so the failure task sees the staged
      // source already removed.
      SourceHostController.cleanupV2Source(result, context, binding);
      BackgroundTask failure =
          new BackgroundTask(cause, this.result, context, uriString, listener, progress, 7);
      registration.launch(failure, new DigestReader(0));
    }
    return kotlin.Unit.INSTANCE;
  }
}
