/*
 * Tracks at most two staged download files under a root directory, each keyed by a random token;
 * through its other constructors it instead forwards download events to a host listener or routes
 * back presses along a back stack. In staging mode, createStaging adds a slot, reserveDownload
 * marks it completing, finishStagedDownload checks the file, and runIfNotCancelled runs work and
 * then releases the slot. Methods that change slots lock on this, and close marks the manager
 * closed and deletes the staged files. Each field's type depends on which constructor ran, so a
 * method works only on an instance built for its mode.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import kotlin.jvm.functions.Function0;

public final class DownloadImportManager implements ImportEventSink {
    /**
     * Holds the canonical root File, a CompositeKey or a BackStack, depending on the constructor.
     */
    public final Object rootDirectory;
    /**
     * Holds a FileHasher, a RecordSource or a Runnable, depending on the constructor.
     */
    public final Object callback;
    /**
     * In staging mode this is the staging File; in back-press mode, handleBackPressed reads a
     * pending ListenerHolder from it and then clears it.
     */
    public Object stagingDirectory;
    /**
     * In staging mode this maps each token id to its CancelToken in insertion order; in back-press
     * mode it holds the platform back callback on API 33 and up.
     */
    public Object slots;
    /**
     * Holds the token Regex in staging mode, or the ManagerHost in host mode.
     */
    public Object tokenValidator;
    public boolean closed;

    public DownloadImportManager(File file, FileHasher fileHasher) {
        try {
            this.callback = fileHasher;
            // The root is made canonical so the parent comparisons in ensureStagingDirectory
            // compare resolved paths.
            this.rootDirectory = file.getCanonicalFile();
            this.stagingDirectory = new File((File) this.rootDirectory, "download-import-v1");
            this.slots = new LinkedHashMap();
            // Matches "download-import-" followed by a lowercase UUID, which is the form of the
            // ids that createStaging builds.
            this.tokenValidator =
                    new kotlin.text.Regex(
                            "download-import-[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
        } catch (Throwable th) {
            // Rethrows the checked IOException from getCanonicalFile without declaring it.
            throw sneakyThrow(th);
        }
    }

    /**
     * Reserves with kind 1, which is the kind that createDownloadStaging creates.
     */
    public static CancelToken claimDownload(
            DownloadImportManager downloadImportManager, String str) throws AssetException {
        return downloadImportManager.reserveDownload(str, 1);
    }

    public final CancelToken createDownloadStaging() throws IOException {
        CancelToken createStaging;
        synchronized (this) {
            // The fixed kind 1 gives an .mp4 name, and 200000000 and 1800000 go to the token; the
            // lock also covers createStaging, which is not synchronized itself.
            createStaging = createStaging(1, 200000000L, 1800000L);
        }
        return createStaging;
    }

    /**
     * Posts the event onto the host's handler, so it is handled on that handler's thread and not
     * on the caller's thread; it needs the ManagerHost constructor.
     */
    @Override
    public final void onEvent(final DownloadEvent downloadEvent) {
        ((ManagerHost) this.tokenValidator).handler.post(
                new VerifyTimeout(
                        this,
                        downloadEvent,
                        4,
                        false
                ));
    }

    /**
     * Host mode: dispatchEvent uses the key in rootDirectory to find this manager's listener on
     * the host.
     */
    public DownloadImportManager(ManagerHost managerHost, RecordSource s, CompositeKey compositeKey) {
        this.tokenValidator = managerHost;
        this.stagingDirectory = null;
        this.slots = null;
        this.closed = false;
        this.callback = s;
        this.rootDirectory = compositeKey;
    }

    /**
     * Back-press mode: on API 34 and up, slots gets a callback that has progress actions; on API
     * 33 it gets a single callback; below 33 it stays null.
     */
    public DownloadImportManager(Runnable runnable) {
        this.callback = runnable;
        this.rootDirectory = new BackStack();
        if (Build.VERSION.SDK_INT >= 33) {
            this.slots = Build.VERSION.SDK_INT >= 34 ? BackCallbackApi34.INSTANCE.create(new BackAction(0, this), new BackAction(1, this), new BackCallback(this, 0), new BackCallback(this, 1)) : BackCallbackApi33.INSTANCE.create(new BackCallback(this, 2));
        }
    }

    /**
     * Callers must hold the lock. When the manager is closed, or when two slots are already taken,
     * this reports and returns null, so a third outstanding staging request gets "busy". The file
     * name and the id use two separate random UUIDs. If createNewFile finds the name already in
     * use, the slot is not stored.
     */
    public final CancelToken createStaging(int i, long j, long j2) throws IOException {
        Map map = (Map) this.slots;
        if (this.closed) {
            ErrorReporter.report(0, "invalid_state", "Host closed");
            return null;
        }
        if (map.size() >= 2) {
            ErrorReporter.report(1, "busy", "Download import slots are occupied");
            return null;
        }
        ensureStagingDirectory();
        StringBuilder sb = new StringBuilder("staging-");
        sb.append(UUID.randomUUID());
        sb.append(".");
        sb.append(i == 1 ? "mp4" : "bin");
        CancelToken fileHandle = new CancelToken("download-import-" + UUID.randomUUID(), new File((File) this.stagingDirectory, sb.toString()), i, j, j2);
        if (fileHandle.file.createNewFile()) {
            map.put(fileHandle.id, fileHandle);
            return fileHandle;
        }
        ErrorReporter.report(0, "io_error", "Cannot create download staging");
        return null;
    }

    /**
     * The staging directory must not resolve through a link and must sit directly under the root.
     * It is created if missing, and the link check runs again after mkdir because the path now
     * exists and may resolve somewhere else. Problems are reported; only getCanonicalFile can
     * throw.
     */
    public final void ensureStagingDirectory() throws IOException {
        File file = (File) this.stagingDirectory;
        if (!Equality.nullSafeEquals(file.getCanonicalFile(), file.getAbsoluteFile()) || !Equality.nullSafeEquals(file.getParentFile(), (File) this.rootDirectory)) {
            ErrorReporter.report(0, "unsafe_download_path", "Download staging directory redirects");
        } else if (!file.isDirectory() && !file.mkdir()) {
            ErrorReporter.report(0, "io_error", "Cannot create download staging directory");
        } else if (!Equality.nullSafeEquals(file.getCanonicalFile(), file.getAbsoluteFile())) {
            ErrorReporter.report(0, "unsafe_download_path", "Download staging directory redirects");
        }
    }

    /**
     * Checks the token's format, that it exists, and that its kind matches. It then sets
     * completing, so a second reservation of the same token fails with "busy", the only error here
     * passed true.
     */
    public final synchronized CancelToken reserveDownload(String str, int i) throws AssetException {
        CancelToken fileHandle;
        if (!((kotlin.text.Regex) this.tokenValidator).matches(str)) {
            throw new AssetException("invalid_download_token", "Malformed download import token", false);
        }
        fileHandle = (CancelToken) ((Map) this.slots).get(str);
        if (fileHandle == null) {
            throw new AssetException("invalid_download_token", "Unknown download import token", false);
        }
        if (fileHandle.kind != i) {
            throw new AssetException("invalid_download_token", "Download staging version mismatch", false);
        }
        if (fileHandle.completing) {
            throw new AssetException("busy", "Download import already completing", true);
        }
        fileHandle.completing = true;
        return fileHandle;
    }

    /**
     * Deletes only when the staging directory resolves to itself and the file's direct parent is
     * that directory; any exception is swallowed, so cleanup never throws.
     */
    public final void deleteStagingFile(File file) {
        File file2 = (File) this.stagingDirectory;
        try {
            if (Equality.nullSafeEquals(file2.getCanonicalFile(), file2.getAbsoluteFile()) && Equality.nullSafeEquals(file.getParentFile(), file2)) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The slots are copied before they are cleared, so the deletions iterate over a snapshot;
     * after close, createStaging returns null and checkStagingState throws.
     */
    public final synchronized void close() {
        this.closed = true;
        Iterable values = ((Map) this.slots).values();
        Iterable groupList = ListUtil.toList(values);
        ((Map) this.slots).clear();
        Iterator it = groupList.iterator();
        while (it.hasNext()) {
            deleteStagingFile(((CancelToken) it.next()).file);
        }
    }

    /**
     * Returns false without running anything if the manager is closed or the slot no longer holds
     * this exact token. The slot is released whether function0 returns or throws. The lock is held
     * while function0 runs, so function0 must not wait on another thread that needs this manager.
     */
    public final boolean runIfNotCancelled(CancelToken fileHandle, Function0 function0) {
        synchronized (this) {
            fileHandle.getClass();
            if (this.closed || ((Map) this.slots).get(fileHandle.id) != fileHandle) {
                return false;
            }
            checkStagingState(fileHandle);
            try {
                function0.invoke();
                releaseDownload(fileHandle);
                return true;
            } catch (Throwable th) {
                releaseDownload(fileHandle);
                throw th;
            }
        }
    }

    /**
     * A malformed token throws; a well-formed but unknown token is silently ignored.
     */
    public final synchronized void cancelDownload(String str) {
        try {
            str.getClass();
            if (!((kotlin.text.Regex) this.tokenValidator).matches(str)) {
                throw new AssetException("invalid_download_token", "Malformed download import token", false);
            }
            CancelToken fileHandle = (CancelToken) ((Map) this.slots).remove(str);
            if (fileHandle != null) {
                deleteStagingFile(fileHandle.file);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The slot is removed only if it still holds this exact token, so a stale handle cannot evict
     * a newer entry; the file is deleted in either case.
     */
    public final synchronized void releaseDownload(CancelToken fileHandle) {
        fileHandle.getClass();
        if (((Map) this.slots).get(fileHandle.id) == fileHandle) {
            ((Map) this.slots).remove(fileHandle.id);
        }
        deleteStagingFile(fileHandle.file);
    }

    /**
     * Uses the pending holder if one is set, or else the last active holder found by scanning the
     * back stack from the end. It clears the pending value, then dispatches to that holder's
     * FragmentManager, falling back to the Runnable when no holder is found.
     */
    public final void handleBackPressed() {
        Object obj1 = this.stagingDirectory;
        if (obj1 == null) {
            BackStack backStack = (BackStack) this.rootDirectory;
            ListIterator listIterator = backStack.listIterator(backStack.size);
            while (true) {
                if (!listIterator.hasPrevious()) {
                    obj1 = null;
                    break;
                }
                obj1 = listIterator.previous();
                ListenerHolder backCallback = (ListenerHolder) obj1;
                if (backCallback.active) {
                    break;
                }
            }
        }
        ListenerHolder callback = (ListenerHolder) obj1;
        this.stagingDirectory = null;
        if (callback != null) {
            FragmentManager owner = (FragmentManager) callback.owner;
            if (FragmentManager.isLoggingEnabled(3)) {
                Log.d("FragmentManager", "handleOnBackPressed. PREDICTIVE_BACK = true fragment manager " + owner);
            }
            owner.dispatchBackPressed();
            return;
        }
        ((Runnable) this.callback).run();
    }

    /**
     * Throws "cancelled" when the manager is closed or the slot has been replaced. Only kind 2
     * tokens have a deadline: elapsed nanoseconds divided by 1000000 are compared with timeoutMs.
     * For example, 5000000000 ns elapsed gives 5000 ms, which fails when timeoutMs is 5000.
     */
    public final synchronized void checkStagingState(CancelToken fileHandle) {
        try {
            fileHandle.getClass();
            if (this.closed || ((Map) this.slots).get(fileHandle.id) != fileHandle) {
                throw new AssetException("cancelled", "Download import cancelled", false);
            }
            if (fileHandle.kind == 2 && (System.nanoTime() - fileHandle.startNanos) / 1000000 >= fileHandle.timeoutMs) {
                throw new StorageException(new AssetException("io_error", "Local download staging deadline exceeded", false), Objects.requireNonNull(Collections.singletonMap("reason", "policy_timeout")));
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Checks the token state, the staging directory, and that the file resolves directly inside
     * staging without a link. It then requires a regular file and runs the hasher before the size
     * checks. An empty file fails with decode_failed. A file over limitBytes fails, for example
     * 200000001 bytes against 200000000: kind 2 gets a StorageException with reason and limit
     * details, and other kinds get asset_too_large.
     */
    public final synchronized File finishStagedDownload(CancelToken fileHandle) throws IOException, StorageException, AssetException {
        fileHandle.getClass();
        checkStagingState(fileHandle);
        ensureStagingDirectory();
        File file = fileHandle.file;
        if (Equality.nullSafeEquals(file.getCanonicalFile(), file.getAbsoluteFile()) && Equality.nullSafeEquals(file.getCanonicalFile().getParentFile(), (File) this.stagingDirectory)) {
            if (!file.isFile()) {
                throw new AssetException("asset_unavailable", "Download staging is not a regular file", false);
            }
            ((FileHasher) this.callback).invoke(file);
            if (file.length() <= 0) {
                throw new AssetException("decode_failed", "Download is empty", false);
            }
            if (file.length() > fileHandle.limitBytes) {
                if (fileHandle.kind != 2) {
                    throw new AssetException("asset_too_large", "Download exceeds byte limit", false);
                }
                AssetException assetException = new AssetException("asset_too_large", "Local source staging policy limit", false);
                KeyValue[] pairs = new KeyValue[2];
                pairs[0] = new KeyValue("reason", "policy_limit");
                Long limitBytes = fileHandle.limitBytes;
                pairs[1] = new KeyValue("currentLimitBytes", limitBytes);
                Map<String, Object> details = MapUtils.toMap(pairs);
                throw new StorageException(assetException, details);
            }
            return file;
        } else {
            throw new AssetException("unsafe_download_path", "Download staging redirects", false);
        }
    }

    /**
     * Events are dropped when no listener is registered for this manager's key.
     */
    public final void dispatchEvent(DownloadEvent downloadEvent) {
        ResultSink sink = (ResultSink) ((ManagerHost) this.tokenValidator).listeners.get((CompositeKey) this.rootDirectory);
        if (sink != null) {
            sink.deliver(downloadEvent);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable escape; callers write "throw
        // sneakyThrow(th)" so the compiler sees that the branch ends.
        throw (T) thrown;
    }
}
