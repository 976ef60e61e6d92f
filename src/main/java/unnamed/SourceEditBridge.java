/*
 * Moves edited source copies into a managed asset directory so that an interrupted move can be
 * finished or undone. It keeps marker files in a source-edit-bridge-v1 subdirectory of the root. A
 * caller reserves an empty id.incoming file, fills it, then calls commit. commit checks the
 * claimed fingerprint, writes a synced id.committed record and runs finalizeEdit to hand the copy
 * to the mover. The constructor replays leftover incoming files: without a committed record the
 * copy is discarded; otherwise the record is re-read, the copy re-fingerprinted and finalizeEdit
 * run again.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;

public final class SourceEditBridge {
    /**
     * Does the final move, given the incoming copy, the asset file, the reserved name and a
     * callback tied to the witness.
     */
    public final RecoveryCallback mover;
    /**
     * Passed to MediaExportSupport.timedValueNow when recovery re-fingerprints a leftover copy.
     */
    public final long fileId;
    public final File bridgeDir;
    public final Allocator locator;

    public SourceEditBridge(long fileId, RecoveryCallback mover, File root) {
        try {
            this.mover = mover;
            this.fileId = fileId;
            // The root is resolved once, so the bridge directory and the allocator both start from
            // a path whose canonical and absolute forms match; later checks compare against that.
            File canonicalRoot = root.getCanonicalFile();
            this.bridgeDir = new File(canonicalRoot, "source-edit-bridge-v1");
            this.locator = new Allocator(Objects.requireNonNull(canonicalRoot));
            this.ensureBridgeDirectory();
            // The directory is ensured first; File.listFiles returns null when the path is not a
            // readable directory.
            File[] entries = this.bridgeDir.listFiles();
            if (entries == null) {
                ErrorReporter.report(0, "io_error", "Cannot scan edit bridge");
                throw null;
            }
            // Recover edit copies left behind by an interrupted commit.
            for (File entry : entries) {
                String name = entry.getName();
                // Only .incoming entries whose stem matches SOURCE_NAME_PATTERN are replayed;
                // committed and reserved markers are reached through their incoming entry.
                if (name.endsWith(".incoming")) {
                    String fileName = entry.getName();
                    String id = StringUtils.removeSuffix(fileName, ".incoming");
                    if (!MediaFileNames.SOURCE_NAME_PATTERN.matches(id)) {
                        continue;
                    }
                    try {
                        File incoming = this.bridgeFile(id, "incoming");
                        File commit = this.bridgeFile(id, "committed");
                        // A missing record means commit never wrote it, so the copy is dropped
                        // rather than moved.
                        if (!commit.exists()) {
                            this.discardIncoming(new Clock(incoming, id));
                        } else {
                            SourceRegularFileReference.INSTANCE.invoke(commit);
                            long len = commit.length();
                            // The record must be 1 to 1024 bytes. Example: an empty record fails
                            // with io_error, which the handler below swallows, so that entry stays
                            // on disk and the scan moves on.
                            if (1L <= len && len < 1025L) {
                                DataInputStream input = new DataInputStream(new FileInputStream(commit));
                                Cache fingerprint;
                                try {
                                    // Record layout: an int kind, a long size and a UTF digest;
                                    // the second kind value also carries normalization provenance.
                                    int kind = input.readInt();
                                    if (!SetUtils.setOf(new Integer[]{1112818993, 1112818994}).contains((Integer) kind)) {
                                        throw new AssetException("io_error", "Unknown edit bridge commit", false);
                                    }
                                    long size = input.readLong();
                                    String digest = input.readUTF();
                                    fingerprint = new Cache(size, digest);
                                    if (kind == 1112818994) {
                                        try {
                                            String sourceId = input.readUTF();
                                            long sourceSize = input.readLong();
                                            String sourceDigest = input.readUTF();
                                            Cache sourceFingerprint = new Cache(sourceSize, sourceDigest);
                                            long sourceVideoDurationUs = input.readLong();
                                            long sourceAudioDurationUs = input.readLong();
                                            long targetDurationUs = input.readLong();
                                            int inputFrameCount = input.readInt();
                                            int outputFrameCount = input.readInt();
                                            int duplicatedFrameCount = input.readInt();
                                            int droppedFrameCount = input.readInt();
                                            boolean copiedAudio = input.readBoolean();
                                            int sourceRotationDegrees = input.readInt();
                                            // The provenance object is built only to be validated.
                                            // Any read or validation failure becomes Corrupt
                                            // normalization provenance.
                                            new SourceEditNormalizationOrigin(sourceId, sourceFingerprint, sourceVideoDurationUs, sourceAudioDurationUs, targetDurationUs, inputFrameCount, outputFrameCount, duplicatedFrameCount, droppedFrameCount, copiedAudio, sourceRotationDegrees).validate();
                                        } catch (Exception exception) {
                                            throw new AssetException("io_error", "Corrupt normalization provenance", false);
                                        }
                                    }
                                    if (1L > size || size >= 9007199254740992L) {
                                        throw new AssetException("io_error", "Corrupt edit bridge fingerprint", false);
                                    }
                                    Pattern hex = Pattern.compile("[0-9a-f]{64}");
                                    // The digest must be 64 lowercase hex characters, and the read
                                    // of -1 ensures no bytes follow it.
                                    if (!hex.matcher(digest).matches() || input.read() != -1) {
                                        throw new AssetException("io_error", "Corrupt edit bridge fingerprint", false);
                                    }
                                } catch (Throwable thrown) {
                                    // Closes the stream without losing the original throwable,
                                    // which is then rethrown.
                                    CloseableUtil.closeFinally(input, thrown);
                                    throw thrown;
                                }
                                input.close();
                                SourceRegularFileReference.INSTANCE.invoke(incoming);
                                // Re-fingerprints the copy; a mismatch means its bytes changed
                                // after the record was written.
                                if (!MediaExportSupport.readDecodedFile(incoming, MediaExportSupport.timedValueNow(this.fileId)).equals(fingerprint)) {
                                    throw new AssetException("asset_content_mismatch", "Pending edit copy changed", false);
                                }
                                // The asset and its reserved witness must both exist or both be
                                // absent: an asset without a witness is unowned, and a witness
                                // without an asset is a missing reservation.
                                if (this.assetFile(id).exists() && !this.bridgeFile(id, "reserved").exists()) {
                                    throw new AssetException("io_error", "Unowned edit destination", false);
                                }
                                if (!this.assetFile(id).exists() && this.bridgeFile(id, "reserved").exists()) {
                                    throw new AssetException("asset_unavailable", "Missing edit reservation", false);
                                }
                                this.finalizeEdit(id);
                            } else {
                                throw new AssetException("io_error", "Corrupt edit bridge commit", false);
                            }
                        }
                    } catch (AssetException exception) {
                        // The directory is re-checked first, then io_error, asset_unavailable,
                        // asset_content_mismatch, unsafe_asset_locator, IOException and
                        // StorageException leave the entry for a later run. Any other failure
                        // aborts construction.
                        this.ensureBridgeDirectory();
                        if (!SetUtils.setOf(new String[]{"io_error", "asset_unavailable", "asset_content_mismatch", "unsafe_asset_locator"}).contains(exception.code)) {
                            throw exception;
                        }
                    } catch (IOException exception) {
                        this.ensureBridgeDirectory();
                    } catch (Exception exception) {
                        if (!(exception instanceof StorageException)) {
                            throw exception;
                        }
                        this.ensureBridgeDirectory();
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked exceptions unchanged through this constructor.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * createNewFile fails when the file exists, which is reported as an existing witness. On
     * success the writer's output is flushed and synced to disk before close. A failure after
     * creation deletes the partial file, so recovery sees no record rather than a half-written
     * one.
     */
    public static void writeNewFile(File file, Function1 writer) {
        try {
            if (file.createNewFile()) {
                Exception failure;
                FileOutputStream output;
                try {
                    output = new FileOutputStream(file);
                } catch (Exception exception) {
                    failure = exception;
                    file.delete();
                    throw failure;
                }
                try {
                    DataOutputStream dataStream = new DataOutputStream(output);
                    writer.invoke(dataStream);
                    dataStream.flush();
                    output.getFD().sync();
                } catch (Throwable thrown) {
                    try {
                        CloseableUtil.closeFinally(output, thrown);
                        throw thrown;
                    } catch (Exception exception) {
                        file.delete();
                        throw exception;
                    }
                }
                try {
                    output.close();
                    return;
                } catch (Exception exception) {
                    failure = exception;
                }
                file.delete();
                throw failure;
            }
            ErrorReporter.report(0, "io_error", "Edit bridge witness already exists");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final synchronized Clock reserveIncoming() throws IOException, AssetException {
        // Each reservation gets a fresh random id, and createNewFile refuses an existing name.
        String id = ("source-" + UUID.randomUUID());
        File file = this.bridgeFile(id, "incoming");
        if (!file.createNewFile()) {
            throw new AssetException("io_error", "Cannot reserve edit-copy incoming file", false);
        }
        return new Clock(file, id);
    }

    public final void ensureBridgeDirectory() {
        try {
            File bridgeDir = this.bridgeDir;
            // The bridge directory is compared before and after an attempted mkdir, and the
            // allocator root is checked too. A redirect or a failed mkdir is reported as
            // unsafe_asset_locator.
            if (!Equality.areEqual(bridgeDir.getCanonicalFile(), bridgeDir.getAbsoluteFile()) || !bridgeDir.isDirectory() && !bridgeDir.mkdir() || !Equality.areEqual(bridgeDir.getCanonicalFile(), bridgeDir.getAbsoluteFile()) || !Equality.areEqual(((File) this.locator.root).getCanonicalFile(), ((File) this.locator.root).getAbsoluteFile())) {
                ErrorReporter.report(0, "unsafe_asset_locator", "Edit bridge directory redirects");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final synchronized File commit(Clock reservation, Cache fingerprint, SourceEditNormalizationOrigin normalizationOrigin) {
        try {
            // The reservation's file must still be the path its id maps to.
            if (!reservation.file.equals(this.bridgeFile(reservation.id, "incoming"))) {
                throw new AssetException("unsafe_asset_locator", "Edit-copy ownership changed", false);
            }
            SourceRegularFileReference.INSTANCE.invoke(reservation.file);
            long len = fingerprint.size;
            if (1L > len || len >= 9007199254740992L) {
                throw new AssetException("asset_content_mismatch", "Invalid edit-copy fingerprint", false);
            }
            Pattern hex = Pattern.compile("[0-9a-f]{64}");
            if (!hex.matcher(fingerprint.digest).matches()) {
                throw new AssetException("asset_content_mismatch", "Invalid edit-copy fingerprint", false);
            }
            else if (reservation.file.length() != fingerprint.size) {
                throw new AssetException("asset_content_mismatch", "Edit-copy bytes changed", false);
            }
            else {
                File file = this.assetFile(reservation.id);
                if (file.exists()) {
                    throw new AssetException("io_error", "Edit destination collision", false);
                }
                else {
                    // Provenance is validated before anything is written. The committed record
                    // comes before finalizeEdit, so a crash after it lets the constructor finish
                    // the move, and a crash before it makes the constructor discard the copy.
                    if (normalizationOrigin != null) {
                        normalizationOrigin.validate();
                    }
                    writeNewFile(this.bridgeFile(reservation.id, "committed"), new CallbackAdapter(normalizationOrigin, 5, fingerprint));
                    this.finalizeEdit(reservation.id);
                    Allocator allocator = this.locator;
                    String name = file.getName();
                    // The returned file comes from the allocator under android-managed-v1 with the
                    // asset's name.
                    return allocator.allocate("android-managed-v1", name);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final File assetFile(String id) {
        try {
            this.ensureBridgeDirectory();
            File file = new File((File) this.locator.root, MediaFileNames.inputFileName(id));
            // An asset path whose canonical form differs from its absolute one is reported instead
            // of used.
            if (!Equality.areEqual(file.getCanonicalFile(), file.getAbsoluteFile())) {
                ErrorReporter.report(0, "unsafe_asset_locator", "Edit asset redirects");
                return null;
            }
            return file;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final File bridgeFile(String id, String role) {
        try {
            if (!MediaFileNames.SOURCE_NAME_PATTERN.matches(id)) {
                ErrorReporter.report(0, "unsafe_asset_locator", "Invalid edit-copy identity");
                return null;
            }
            this.ensureBridgeDirectory();
            // Marker names are the id, a dot and the role, such as incoming, committed or
            // reserved.
            String name = (id + '.' + role);
            File file = new File(this.bridgeDir, name);
            if (!Equality.areEqual(file.getCanonicalFile(), file.getAbsoluteFile())) {
                ErrorReporter.report(0, "unsafe_asset_locator", "Edit bridge redirects");
                return null;
            }
            return file;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void finalizeEdit(String id) {
        try {
            File reservation = this.bridgeFile(id, "reserved");
            String reservedName = null;
            // A witness must be 1 to 256 bytes holding one UTF string with nothing after it.
            // Without a witness, reservedName stays null for the mover.
            if (reservation.exists()) {
                SourceRegularFileReference.INSTANCE.invoke(reservation);
                long size = reservation.length();
                if (1L > size || size >= 257L) {
                    ErrorReporter.report(0, "io_error", "Invalid edit witness");
                    return;
                }
                DataInputStream dataStream = new DataInputStream(new FileInputStream(reservation));
                try {
                    reservedName = dataStream.readUTF();
                    if (dataStream.read() != -1) {
                        throw new AssetException("io_error", "Trailing edit witness", false);
                    }
                } catch (Throwable thrown) {
                    CloseableUtil.closeFinally(dataStream, thrown);
                    throw thrown;
                }
                dataStream.close();
            }
            File incoming = this.bridgeFile(id, "incoming");
            File asset = this.assetFile(id);
            ReservationCallback callback = new ReservationCallback(this, reservation, 0);
            // The witness is deleted only after the mover returns without throwing.
            this.mover.invoke(incoming, asset, reservedName, callback);
            reservation.delete();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final synchronized void discardIncoming(Clock reservation) {
        try {
            // A copy with a committed record is left for finalizeEdit or recovery instead of being
            // deleted.
            if (this.bridgeFile(reservation.id, "committed").exists()) {
                return;
            }
            if (!reservation.file.equals(this.bridgeFile(reservation.id, "incoming"))) {
                throw new AssetException("unsafe_asset_locator", "Edit-copy ownership changed", false);
            }
            SourceRegularFileReference.INSTANCE.invoke(reservation.file);
            reservation.file.delete();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates as is; returning
        // RuntimeException lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
