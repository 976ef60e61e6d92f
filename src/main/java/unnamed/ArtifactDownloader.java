/*
 * Runs one of two background jobs, chosen by which constructor was used: checking a billing
 * response and handing a purchase task to the connector, or downloading a file into a cache
 * directory over a validated Wi-Fi network. The download creates an empty candidate file and picks
 * the active network. It then follows redirects by hand under one overall deadline, streams the
 * body while checking cancellation and size, and syncs the file to disk. Every download outcome
 * becomes a reason string, null on success, which is posted through the pool's handler with the
 * callback and byte count.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ArtifactDownloader implements Runnable {
  /**
   * Selects the branch of run: 0 for the billing job, 1 for the download. The six Object fields
   * below hold different things per branch and are cast back in run.
   */
  public final int kind;

  public final Object source;

  public final Object target;

  public final Object limit;

  public final Object address;

  public final Object state;

  public final Object maxSize;

  public final ResultCallback callback;

  /**
   * Billing job. Each argument goes into the slot that case 0 casts it back from, so the slot
   * order here must match those casts.
   */
  public ArtifactDownloader(ResponseStatus source, BillingConnector target, ResultCallback callback, BillingOwner limit, List address, Offer state, BillingLauncher maxSize) {
    this.kind = 0;
    this.source = source;
    this.target = target;
    this.callback = callback;
    this.limit = limit;
    this.address = address;
    this.state = state;
    this.maxSize = maxSize;
  }

  /**
   * Download job: the pool, the target file path, the deadline length in milliseconds, the URL,
   * the entry tracking this download, and the exact expected byte count.
   */
  public ArtifactDownloader(ConnectionPool source, String target, Long limit, String address, ConnectionEntry state, Long maxSize, ResultCallback callback) {
    this.kind = 1;
    this.source = source;
    this.target = target;
    this.limit = limit;
    this.address = address;
    this.state = state;
    this.maxSize = maxSize;
    this.callback = callback;
  }

  @Override
  public final void run() {
    switch (this.kind) {
    case 0: {
      ResponseStatus status = (ResponseStatus) this.source;
      BillingConnector controller = (BillingConnector) this.target;
      ResultCallback callback = this.callback;
      BillingOwner owner = (BillingOwner) this.limit;
      List products = (List) this.address;
      Offer offer = (Offer) this.state;
      BillingLauncher launcher = (BillingLauncher) this.maxSize;
      // A nonzero response code rejects at once without building the task; only a zero code goes
      // on to the owner check.
      if (status.responseCode != 0) {
          callback.reject("billing_store_unavailable", null, null);
      } else {
          controller.executeIfOwner(owner, callback, new BackgroundTask(products, controller, callback, offer, launcher, owner, 0));
      }
      return;
    }
    default: {
      ConnectionPool pool = (ConnectionPool) this.source;
      String targetPath = (String) this.target;
      Long timeoutMs = (Long) this.limit;
      String url = (String) this.address;
      ConnectionEntry entry = (ConnectionEntry) this.state;
      Long maxBytes = (Long) this.maxSize;
      ResultCallback callback = this.callback;
      // Starts as "cancelled" so that a SocketException raised after cancellation keeps this
      // reason; success sets it to null.
      String reason = "cancelled";
      ProgressCounter progress = new ProgressCounter();
      File candidate = null;
      // Records whether this run created the file, so the cleanup at the end never deletes a file
      // that already existed.
      boolean candidateCreated = false;
      try {
          pool.ensureOpen();
          AtomicBoolean stopped = pool.stopped;
          // Canonical paths resolve ".." and symbolic links before the prefix check, so a path
          // like cacheDir/../x is rejected.
          candidate = new File(targetPath).getCanonicalFile();
          String candidatePath = candidate.getPath();
          // The candidate must be a new file inside the cache directory.
          if (!candidatePath.startsWith(pool.cacheDir.getCanonicalPath() + File.separator) || candidate.exists()) {
              throw new FailureException("invalid_candidate_path");
          }
          // A false result means the file appeared between the exists check and this call.
          if (!candidate.createNewFile()) {
              throw new FailureException("invalid_candidate_path");
          }
          candidateCreated = true;
          ConnectivityManager connectivity = (ConnectivityManager) pool.context.getSystemService("connectivity");
          Network selectedNetwork = connectivity.getActiveNetwork();
          if (selectedNetwork == null) {
              throw new FailureException("network_unavailable");
          }
          NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(selectedNetwork);
          // Only a validated Wi-Fi network without cellular or VPN transport is used.
          if (capabilities == null
                  || !capabilities.hasTransport(1)
                  || capabilities.hasTransport(0)
                  || capabilities.hasTransport(4)
                  || !capabilities.hasCapability(15)
                  || !capabilities.hasCapability(16)) {
              throw new FailureException("network_unavailable");
          }
          // One deadline spans all requests and reads. For example, a 20000 ms limit with 8000 ms
          // already spent leaves 12000 ms, so the next timeouts become min(15000, 12000) = 12000.
          long deadline = SystemClock.elapsedRealtime() + timeoutMs;
          URI currentUri = ConnectionPool.parseUri(url, true);
          HttpURLConnection connection = null;
          // At most six requests; redirects are followed by hand.
          int requestCount = 0;
          // At most five redirects are followed; if the sixth response is also a redirect, the
          // loop ends with no connection and fails as network_unavailable.
          while (connection == null && requestCount < 6) {
              if (entry.cancelled.get() || stopped.get()) {
                  throw new FailureException("cancelled");
              }
              pool.ensureOpen();
              long connectRemaining = deadline - SystemClock.elapsedRealtime();
              if (connectRemaining <= 0) {
                  throw new FailureException("network_unavailable");
              }
              URLConnection openConnection = selectedNetwork.openConnection(currentUri.toURL());
              HttpURLConnection opened = (HttpURLConnection) openConnection;
              // Stored on the entry so the finally block can disconnect whichever connection was
              // opened last.
              entry.connection = opened;
              opened.setInstanceFollowRedirects(false);
              int remaining = (int) connectRemaining;
              opened.setConnectTimeout(Math.min(15000, remaining));
              opened.setReadTimeout(Math.min(15000, remaining));
              opened.setRequestProperty("User-Agent", "BeTheClip-ModuleUpdater");
              // Requests an uncompressed body so the counted bytes match the expected size.
              opened.setRequestProperty("Accept-Encoding", "identity");
              int code = opened.getResponseCode();
              if (ArrayHelpers.asList(new Integer[]{301, 302, 303, 307, 308}).contains(code)) {
                  String location = opened.getHeaderField("Location");
                  if (location == null) {
                      throw new FailureException("network_unavailable");
                  }
                  String resolved = currentUri.resolve(location).toString();
                  currentUri = ConnectionPool.parseUri(resolved, false);
                  opened.disconnect();
                  requestCount++;
              } else {
                  if (code != 200) {
                      throw new FailureException("network_unavailable");
                  }
                  // A declared length above the limit fails before any body is read. An unknown
                  // length (-1) passes here and is caught by the running count instead.
                  if (opened.getContentLengthLong() > maxBytes) {
                      throw new FailureException("artifact_size_mismatch");
                  }
                  connection = opened;
              }
          }
          if (connection == null) {
              throw new FailureException("network_unavailable");
          }
          InputStream input = connection.getInputStream();
          try {
              FileOutputStream stream = new FileOutputStream(candidate);
              try {
                  byte[] buffer = new byte[65536];
                  while (true) {
                      if (entry.cancelled.get() || stopped.get()) {
                          throw new FailureException("cancelled");
                      }
                      pool.ensureOpen();
                      long readRemaining = deadline - SystemClock.elapsedRealtime();
                      if (readRemaining <= 0) {
                          throw new FailureException("network_unavailable");
                      }
                      // The read timeout shrinks with the deadline before every read, so a slow
                      // stream cannot outlast it by more than one read.
                      connection.setReadTimeout(Math.min(15000, (int) readRemaining));
                      int read = input.read(buffer);
                      if (read < 0) {
                          break;
                      }
                      progress.bytesRead += read;
                      // Checked before writing, so at most maxBytes bytes reach the file.
                      if (progress.bytesRead > maxBytes) {
                          throw new FailureException("artifact_size_mismatch");
                      }
                      stream.write(buffer, 0, read);
                      pool.handler.post(new ProgressUpdate(pool, targetPath, progress.bytesRead, 2));
                  }
                  // Forces the data to disk before success is reported.
                  stream.getFD().sync();
              } catch (Throwable t) {
                  MediaExportSupport.closeFinally(stream, t);
                  throw t;
              }
              stream.close();
          } catch (Throwable t) {
              MediaExportSupport.closeFinally(input, t);
              throw t;
          }
          MediaExportSupport.closeFinally(input, null);
          // The size must match exactly. With maxBytes 1000, a 1200-byte body fails inside the
          // loop, and a 900-byte body fails here.
          if (progress.bytesRead != maxBytes.longValue()) {
              throw new FailureException("artifact_size_mismatch");
          }
          reason = null;
      } catch (FailureException e) {
          reason = e.reason;
      } catch (SocketException e) {
          if (!entry.cancelled.get()) {
              reason = "network_unavailable";
          }
      } catch (IOException e) {
          // An IOException with under 8 MiB (8388608 bytes) usable in the target directory is
          // reported as storage_unavailable, otherwise as network_unavailable. With no candidate,
          // the space counts as 0.
          File parent = candidate != null ? candidate.getParentFile() : null;
          long availableBytes = parent != null ? parent.getUsableSpace() : 0L;
          reason = availableBytes < 8388608L ? "storage_unavailable" : "network_unavailable";
      } catch (Exception e) {
          reason = "network_unavailable";
      } finally {
          // Runs on every outcome: the last opened connection is disconnected and this entry is
          // removed from the pool's downloads under its path.
          HttpURLConnection active = entry.connection;
          if (active != null) {
              active.disconnect();
          }
          pool.downloads.remove(targetPath, entry);
      }
      // A failed download leaves no partial file behind.
      if (reason != null && candidateCreated && candidate != null) {
          candidate.delete();
      }
      // The result is delivered through the pool's handler rather than on this thread.
      pool.handler.post(new ThreeSlotRunnable(reason, callback, progress, 13));
      return;
    }
    }
  }
}
