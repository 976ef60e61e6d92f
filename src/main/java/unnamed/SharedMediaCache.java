/*
 * Manages a directory of share candidates. Each candidate has an id matching the share pattern and
 * is stored as sibling files with the suffixes pending, record.tmp, record and mp4. reserve writes
 * and syncs a record.tmp that describes the source and content fingerprints. publish renames
 * pending to mp4 for converted media, then renames record.tmp to record. readRecord and
 * verifyCandidate read the record back and check the fingerprints again. An existing record file
 * marks a candidate as published: cleanCandidate then leaves it alone, and the constructor deletes
 * the leftovers of any candidate that has no record. publish, readRecord and cleanCandidate
 * synchronize on the instance.
 */
package unnamed;

import android.system.ErrnoException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.jvm.functions.Function0;

public final class SharedMediaCache {
    /**
     * Every candidate file lives directly inside this directory.
     */
    public final File cacheDir;

    public SharedMediaCache(File cacheRoot) {
        try {
            // The root is made canonical first, so the later checks that compare canonical and
            // absolute paths catch only links inside the cache, not links in the root path.
            this.cacheDir = new File(cacheRoot.getCanonicalFile(), "share-h264-aaclc-v1");
            this.ensureCacheDir();
            // A null listing means the directory could not be read, and recovery is reported as an
            // I/O error.
            File[] entries = this.cacheDir.listFiles();
            if (entries == null) {
                ErrorReporter.report(
                    0,
                    "io_error",
                    "Cannot recover sharing cache"
                );
                throw null;
            }
            // Drops leftovers of candidates whose record was never published.
            for (File entry : entries) {
                String name = entry.getName();
                int dot = StringUtils.indexOfExtension(name);
                String id = dot == -1 ? name : name.substring(0, dot);
                // Entries whose stem before the extension does not match the share pattern are
                // left alone.
                if (!ShareUri.sharePattern.matches(id)) continue;
                Set<String> allowedNames = SetUtils.setOf(new String[]{
                    id + ".pending",
                    id + ".record.tmp",
                    id + ".mp4"
                });
                // Only the pending, record.tmp and mp4 names for the id are considered, so a
                // record file never triggers cleanup. When no record exists, cleanCandidate
                // removes all three.
                if (allowedNames.contains(entry.getName())) {
                    File record = this.fileFor(id, "record");
                    if (!record.exists()) {
                        this.cleanCandidate(id);
                    }
                }
            }
        } catch (Throwable error) {
            // Rethrows any failure, checked or unchecked, unchanged from a constructor that
            // declares no exceptions.
            throw sneakyThrow(error);
        }
    }

    /**
     * Returns the action's result. Asset and cancellation exceptions pass through unchanged; any
     * other exception is reported as an unavailable file and yields null.
     */
    public static Object invokeSafely(Function0 action) {
        try {
            return action.invoke();
        } catch (Exception error) {
            if (error instanceof AssetException || error instanceof OperationCancelledException) {
                throw error;
            }
            ErrorReporter.report(0,
                "asset_unavailable",
                "Sharing candidate file unavailable");
            return null;
        }
    }

    /**
     * Builds id + "." + suffix inside the cache; for example, id abc with suffix record.tmp gives
     * abc.record.tmp. The id must match the share pattern and the path must equal its canonical
     * form, so a symbolic link at that name is reported as a redirect and is not followed.
     */
    public File fileFor(String id, String suffix) {
        try {
            // The directory is checked again on every call, so one that was replaced or removed
            // after construction is caught or recreated before use.
            this.ensureCacheDir();
            if (!ShareUri.sharePattern.matches(id)) {
                ErrorReporter.report(0,
                    "asset_unavailable",
                    "Invalid sharing candidate identity");
                return null;
            }
            File file = new File(this.cacheDir, id + "." + suffix);
            if (!Equality.areEqual(file.getCanonicalFile(), file.getAbsoluteFile())) {
                ErrorReporter.report(0,
                    "unsafe_asset_locator",
                    "Sharing cache redirects");
                return null;
            }
            return file;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Claims an id by creating its record.tmp exclusively and writing the candidate's description
     * into it; publish must follow before readRecord will accept it. A non-null suppliedAsset must
     * be this id's pending file and marks the content as converted, and it is opened before the
     * record is written.
     */
    public AssetRequest reserve(String id,
            ShareRecord source,
            File suppliedAsset,
            Cache content,
            DeadlineCall checkDeadline) throws ErrnoException, IOException, AssetException {
        try {
            // Checking the deadline here and again before the return stops an expired request
            // before any file is created, and again before the request is handed back.
            checkDeadline.invoke();
            File pending = this.fileFor(id, "pending");
            FileSyncAction.INSTANCE.invoke(pending);
            // An existing record means the id was already published, so the reservation is
            // refused.
            if (this.fileFor(id, "record").exists()) {
                ErrorReporter.report(0,
                    "invalid_state",
                    "Sharing candidate already published");
                return null;
            }
            boolean converted = suppliedAsset != null;
            SourceShareCandidate candidate = new SourceShareCandidate(id,
                source.getFileName(),
                source.getSource(),
                content,
                converted);
            // Converted media must be the pending file, because publish later renames that file to
            // the mp4 name.
            if (suppliedAsset != null && !suppliedAsset.equals(pending)) {
                ErrorReporter.report(0,
                    "asset_content_mismatch",
                    "Sharing candidate changed");
                return null;
            }
            SharedAsset asset = suppliedAsset != null
                ? ProfileUtils.openSharedAsset(suppliedAsset, content, checkDeadline)
                : null;
            boolean created = false;
            try {
                File recordTmp = this.fileFor(id, "record.tmp");
                // createNewFile is atomic, so a second concurrent reservation of the same id fails
                // here instead of overwriting the first one's record.
                if (!recordTmp.createNewFile()) {
                    throw new AssetException(
                        "io_error",
                        "Sharing record reservation failed",
                        false
                    );
                }
                // Set only once the file exists, so a failed exclusive create does not clean up
                // files that belong to another reservation.
                created = true;
                try (FileOutputStream stream = new FileOutputStream(recordTmp)) {
                    // Record layout: profile, id, source name and fingerprint, content fingerprint, conversion flag.
                    DataOutputStream out = new DataOutputStream(stream);
                    out.writeUTF("share-h264-aaclc-v1");
                    out.writeUTF(id);
                    out.writeUTF(source.getFileName());
                    out.writeLong(source.getSource().size);
                    out.writeUTF(source.getSource().digest);
                    out.writeLong(content.size);
                    out.writeUTF(content.digest);
                    out.writeBoolean(converted);
                    out.flush();
                    // Forces the bytes to disk before the reservation is reported, so a record
                    // that publish promotes later is complete.
                    stream.getFD().sync();
                }
                checkDeadline.invoke();
                return new AssetRequest(candidate, asset);
            } catch (Exception error) {
                if (asset != null) {
                    asset.close();
                }
                if (created) {
                    this.cleanCandidate(id);
                }
                throw error;
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Makes a reserved candidate visible. For converted media it first verifies that the pending
     * file is unchanged since reserve and renames it to mp4. Renaming record.tmp to record is the
     * step that marks the candidate as published.
     */
    public synchronized SourceShareCandidate publish(AssetRequest prepared,
            DeadlineCall checkDeadline) {
        try {
            SourceShareCandidate candidate = prepared.candidate;
            String id = candidate.preparationId;
            File pending = this.fileFor(id, "pending");
            checkDeadline.invoke();
            FileSyncAction.INSTANCE.invoke(pending);
            File record = this.fileFor(id, "record");
            // Refused when another publish for this id has already completed.
            if (record.exists()) {
                throw new AssetException(
                    "invalid_state",
                    "Sharing candidate already published",
                    false
                );
            }
            if (candidate.converted) {
                SharedAsset verified = prepared.asset;
                if (verified == null) {
                    throw new AssetException(
                        "invalid_state",
                        "Sharing publication proof missing",
                        false
                    );
                }
                ProfileUtils.verifyUnchanged(
                    verified.sizeBytes,
                    verified.fileDescriptor,
                    verified.boxes,
                    pending
                );
                File mp4 = this.fileFor(id, "mp4");
                // Never replaces an existing mp4; if the rename fails, pending stays under its own
                // name.
                if (mp4.exists() || !pending.renameTo(mp4)) {
                    throw new AssetException(
                        "io_error",
                        "Cannot publish sharing media",
                        false
                    );
                }
            }
            // Errors from here on call cleanCandidate. If the record rename has already succeeded,
            // that call returns without deleting anything. Failures before this point leave the
            // files in place.
            try {
                checkDeadline.invoke();
                File recordTmp = this.fileFor(id, "record.tmp");
                FileSyncAction.INSTANCE.invoke(recordTmp);
                if (!recordTmp.renameTo(this.fileFor(id, "record"))) {
                    throw new AssetException(
                        "io_error",
                        "Cannot publish sharing record",
                        false
                    );
                }
                // Removes any pending file that is still present; for converted media it was
                // already renamed to mp4.
                if (pending.exists()) {
                    pending.delete();
                }
                return candidate;
            } catch (Exception error) {
                this.cleanCandidate(id);
                throw error;
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Reads a published record back and rebuilds its candidate, rejecting it unless the profile
     * and id match and every field is well formed.
     */
    public synchronized SourceShareCandidate readRecord(String id) {
        try {
            File file = this.fileFor(id, "record");
            invokeSafely(new RecordCheck(this, file));
            // Only a regular file of 1 to 2048 bytes is accepted, which bounds how much is read
            // before parsing.
            if (!file.isFile() || file.length() < 1L
                || file.length() >= 2049L) {
                throw new AssetException(
                    "asset_unavailable",
                    "Sharing record unavailable",
                    false
                );
            }
            try (DataInputStream stream = new DataInputStream(new FileInputStream(file))) {
                // Fields are read in the order reserve wrote them, starting with the profile and
                // the id.
                if (!Equality.areEqual(stream.readUTF(), "share-h264-aaclc-v1")
                    || !Equality.areEqual(stream.readUTF(), id)) {
                    throw new AssetException(
                        "asset_content_mismatch",
                        "Sharing profile/identity changed",
                        false
                    );
                }
                String sourceId = Objects.requireNonNull(stream.readUTF());
                Cache source = new Cache(stream.readLong(), Objects.requireNonNull(stream.readUTF()));
                Cache content = new Cache(stream.readLong(), Objects.requireNonNull(stream.readUTF()));
                boolean converted = stream.readBoolean();
                SourceShareCandidate candidate = new SourceShareCandidate(id,
                    sourceId,
                    source,
                    content,
                    converted);
                // A valid record needs a permitted source name, positive sizes, digests of exactly
                // 64 lowercase hex characters, identical source and content fingerprints when not
                // converted, and no bytes after the flag.
                if (!MediaFileNames.SOURCE_NAME_PATTERN.isValid(sourceId)
                    || source.size <= 0L || content.size <= 0L
                    || !source.digest.matches("[0-9a-f]{64}")
                    || !content.digest.matches("[0-9a-f]{64}")
                    || !converted && !content.equals(source)
                    || stream.read() != -1) {
                    throw new AssetException(
                        "asset_content_mismatch",
                        "Invalid sharing record",
                        false
                    );
                }
                return candidate;
            } catch (AssetException cause) {
                throw cause;
            } catch (Exception cause) {
                throw new AssetException(
                    "asset_unavailable",
                    "Corrupt sharing record",
                    false
                );
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * The stored preparation and its verified media file: the record read back by id, checked
     * against the source it was prepared from (verifyCandidate).
     */
    public KeyValue obtain(String preparationId, ShareRecord source, File suppliedAsset, DeadlineCall checkDeadline) {
        // The record is read here and again inside verifyCandidate, so a record that changes
        // between the two reads is rejected as a mismatch.
        SourceShareCandidate candidate = readRecord(preparationId);
        return new KeyValue(candidate, verifyCandidate(candidate, source, suppliedAsset, checkDeadline));
    }

    /**
     * Confirms that a candidate still matches its stored record and the given source, then
     * fingerprints the media and compares the result with the recorded content. Converted
     * candidates get their file from a TaskRunner task, while unconverted ones fingerprint
     * suppliedAsset directly.
     */
    public File verifyCandidate(SourceShareCandidate candidate,
            ShareRecord source,
            File suppliedAsset,
            AssetTask checkDeadline) {
        boolean converted = candidate.converted;
        checkDeadline.invoke();
        if (!this.readRecord(candidate.preparationId).equals(candidate)
            || !Equality.areEqual(candidate.sourceId,
            source.getFileName())
            || !Equality.areEqual(candidate.sourceContent,
            source.getSource())) {
            ErrorReporter.report(0,
                "asset_content_mismatch",
                "Sharing candidate belongs to another source version");
            return null;
        }
        File asset = converted
            ? (File) invokeSafely(new TaskRunner(this, 12, candidate))
            : suppliedAsset;
        // The modification time is taken before fingerprinting and compared afterwards, so a file
        // rewritten while it is being hashed is rejected.
        long before = asset.lastModified();
        Cache actual = converted
            ? (Cache) invokeSafely(new TaskRunner(asset, 11, checkDeadline))
            : MediaExportSupport.readDecodedFile(asset, checkDeadline);
        if (!Equality.areEqual(actual, candidate.content)
            || asset.lastModified() != before) {
            ErrorReporter.report(0, "asset_content_mismatch",
                "Sharing candidate fingerprint changed");
            return null;
        }
        checkDeadline.invoke();
        return asset;
    }

    /**
     * The directory must not resolve elsewhere through a link and must exist or be creatable;
     * otherwise an unsafe-locator error is reported.
     */
    public void ensureCacheDir() {
        try {
            if (!Equality.areEqual(this.cacheDir.getCanonicalFile(),
                this.cacheDir.getAbsoluteFile())
                || !this.cacheDir.isDirectory() && !this.cacheDir.mkdir()) {
                ErrorReporter.report(0,
                    "unsafe_asset_locator",
                    "Sharing cache directory unavailable");
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Deletes the pending, record.tmp and mp4 files of an unpublished candidate. Once a record
     * exists the call does nothing, so published media is never removed here. Missing files are
     * skipped, and the first failed deletion raises an I/O error that leaves the remaining files
     * in place.
     */
    public synchronized void cleanCandidate(String id) {
        try {
            if (this.fileFor(id, "record").exists()) {
                return;
            }
            for (String suffix : (List<String>) CollectionUtils.listOf(new String[]{"pending", "record.tmp", "mp4"})) {
                File candidate = this.fileFor(id, suffix);
                if (!candidate.exists()) continue;
                FileSyncAction.INSTANCE.invoke(candidate);
                if (candidate.delete()) continue;
                throw new AssetException(
                    "io_error",
                    "Cannot clean sharing candidate",
                    false
                );
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Sums the lengths of the entries directly in the cache directory without descending into
     * subdirectories. An unreadable listing, or any entry that resolves elsewhere through a link,
     * makes the total 0.
     */
    public long totalSize() {
        try {
            File[] files = this.cacheDir.listFiles();
            if (files == null) {
                ErrorReporter.report(0,
                    "io_error",
                    "Cannot inspect sharing cache");
                return 0L;
            }
            long total = 0L;
            for (File file : files) {
                if (!Equality.areEqual(file.getCanonicalFile(),
                    file.getAbsoluteFile())) {
                    ErrorReporter.report(0,
                        "unsafe_asset_locator",
                        "Sharing cache redirects");
                    return 0L;
                }
                FileSyncAction.INSTANCE.invoke(file);
                total += file.length();
            }
            return total;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable error) throws T {
        // Erasure makes the cast a no-op, so the original throwable propagates. The return type
        // only lets callers write throw sneakyThrow(error).
        throw (T) error;
    }
}
