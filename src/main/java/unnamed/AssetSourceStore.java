/*
 * Keeps private original copies of source media under a root folder with three subfolders: index
 * holds records and markers, incoming holds copies being written, and media holds published
 * copies. A copy is reserved with a pending marker and an empty incoming file, and prepareRecord
 * then checks the filled copy and stages a record. Once a committed record exists, publish moves
 * the copy into media through the storage callback and clears the markers. The constructor rescans
 * leftover pending markers and incoming files and runs recoverPending on each. Ids that cannot be
 * recovered go into unsafeIds, which the read methods refuse.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.UUID;

import kotlin.jvm.functions.Function1;

public final class AssetSourceStore {
    /**
     * Passed to MediaExportSupport.timedValueNow whenever publish decodes a file to compare it
     * with the record's content.
     */
    public final long quotaBytes;
    /**
     * Moves the incoming copy to the media target; commitReservation is its only caller here.
     */
    public final RecoveryCallback storage;
    public final File rootDir;
    public final File registryDir;
    public final File incomingDir;
    public final File mediaDir;
    /**
     * Holds source ids whose recovery ended in a StorageException or a listed AssetException code.
     * getRecord and getOriginalFile reject these ids and recoverPending skips them for the life of
     * this instance, since nothing here removes entries.
     */
    public final LinkedHashSet<String> unsafeIds = new LinkedHashSet<>();

    public AssetSourceStore(long quotaBytes, RecoveryCallback storage, File privateRoot) {
        try {
            this.quotaBytes = quotaBytes;
            this.storage = storage;
            // Canonicalising the root first means the later canonical-versus-absolute checks only
            // flag links or redirections inside the store itself.
            this.rootDir = new File(privateRoot.getCanonicalFile(), "source-media-v2");
            this.registryDir = new File(rootDir, "index");
            this.incomingDir = new File(registryDir, "incoming");
            this.mediaDir = new File(rootDir, "media");
            // The directories must exist before the scans below, because a null listFiles result
            // is treated as a failure.
            ensureDirectories();
            File[] pendingFiles = registryDir.listFiles();
            if (pendingFiles == null) { ErrorReporter.raise(0, "io_error", "Cannot scan source staging"); throw null; }
            // Any .pending marker whose stem is a well-formed id is recovered, whether or not its
            // incoming copy still exists.
            for (File pending : pendingFiles) if (pending.getName().endsWith(".pending")) { String id = StringExtensions.removeSuffix(pending.getName(), ".pending"); if (MediaFileNames.SOURCE_NAME_PATTERN.matches(id)) recoverPending(id); }
            File[] incomingFiles = incomingDir.listFiles();
            if (incomingFiles == null) { ErrorReporter.raise(0, "io_error", "Cannot scan private source incoming files"); throw null; }
            // Incoming files are listed after the pending pass, so copies that pass already
            // deleted are not seen. Only names of exactly the form id.bin with a valid id are
            // recovered.
            for (File incoming : incomingFiles) { String id = StringExtensions.removeSuffix(incoming.getName(), ".bin"); if (incoming.getName().equals(id + ".bin") && MediaFileNames.SOURCE_NAME_PATTERN.matches(id)) recoverPending(id); }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * The pending marker is written and synced before the empty incoming file is created, so a
     * crash between the two still leaves a marker for the constructor's scan. If the incoming file
     * already exists, the marker is removed and the reservation fails.
     */
    public synchronized PendingSourceCopy reserveSource() throws IOException, AssetException {
        String sourceId = "source-" + UUID.randomUUID();
        File file = incomingFile(sourceId);
        File record = recordFile(sourceId, "pending");
        writeTempFile(record, new MarkerWriter(sourceId, 4));
        if (!file.createNewFile()) { record.delete(); throw new AssetException("io_error", "Cannot reserve original source copy", false); }
        return new PendingSourceCopy(file, record, sourceId);
    }

    /**
     * Returns the published media file only if the id is not marked unsafe, the record validates,
     * the path does not redirect, the regular-file check passes and the length still equals the
     * recorded byteSize. Only the size is compared here; publish does the content comparison.
     */
    public synchronized File getOriginalFile(SourceRecordV2 record) {
        try {
            String sourceId = record.sourceId;
            ensureDirectories();
            if (unsafeIds.contains(sourceId)) throw new AssetException("asset_unavailable", "Source recovery is incomplete or unsafe", false);
            record.validate();
            File file = managedFile(record.sourceId);
            if (!file.isFile()) throw new AssetException("asset_unavailable", "Original source missing", false);
            SourceStoreRegularFileReference.SOURCE_REGULAR_FILE.invoke(file);
            if (file.length() != record.content.byteSize) throw new AssetException("asset_content_mismatch", "Original source bytes changed", false);
            return file;
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Checks that the registry path does not resolve elsewhere both before and after creating it,
     * so the second check covers whatever sits at the path once mkdir has run.
     */
    public void ensureRegistryDir() throws IOException {
        File registryDir = this.registryDir;
        if (!registryDir.getCanonicalFile().equals(registryDir.getAbsoluteFile())) { ErrorReporter.raise(0, "unsafe_asset_locator", "Source registry redirects"); return; }
        if (!registryDir.isDirectory() && !registryDir.mkdir()) { ErrorReporter.raise(0, "io_error", "Cannot create source registry"); return; }
        if (!registryDir.getCanonicalFile().equals(registryDir.getAbsoluteFile())) { ErrorReporter.raise(0, "unsafe_asset_locator", "Source registry redirects"); return; }
    }

    /**
     * Runs the same two-step redirect check as ensureRegistryDir, and calls that first because the
     * incoming directory lives inside the registry.
     */
    public void ensureIncomingDir() throws IOException { ensureRegistryDir(); File incomingDir = this.incomingDir; if (!incomingDir.getCanonicalFile().equals(incomingDir.getAbsoluteFile())) { ErrorReporter.raise(0, "unsafe_asset_locator", "Source incoming directory redirects"); return; } if (!incomingDir.isDirectory() && !incomingDir.mkdir()) { ErrorReporter.raise(0, "io_error", "Cannot create source incoming directory"); return; } if (!incomingDir.getCanonicalFile().equals(incomingDir.getAbsoluteFile())) { ErrorReporter.raise(0, "unsafe_asset_locator", "Source incoming directory redirects"); return; } }

    /**
     * Creates and checks root, registry, incoming and media in parent-first order. Several entry
     * points call it first, so a removed directory is recreated on the next call.
     */
    public void ensureDirectories() { try { File rootDir = this.rootDir; if (!rootDir.getCanonicalFile().equals(rootDir.getAbsoluteFile()) || (!rootDir.isDirectory() && !rootDir.mkdir())) { ErrorReporter.raise(0, "unsafe_asset_locator", "Source root redirects or is unavailable"); return; } ensureRegistryDir(); ensureIncomingDir(); File mediaDir = this.mediaDir; if (!mediaDir.getCanonicalFile().equals(mediaDir.getAbsoluteFile()) || (!mediaDir.isDirectory() && !mediaDir.mkdir())) { ErrorReporter.raise(0, "unsafe_asset_locator", "Managed directory redirects or is unavailable"); return; } } catch (Throwable e) { throw rethrowUnchecked(e); } }

    /**
     * Only a committed record counts; a pending marker or staged record.tmp does not.
     */
    public synchronized boolean hasRecord(String sourceId) {
        try {
            if (!MediaFileNames.SOURCE_NAME_PATTERN.matches(sourceId)) throw new AssetException("asset_unavailable", "Invalid source identity", false);
            ensureDirectories();
            return recordFile(sourceId, "record").exists();
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Unlike recordFile, this does not check the id pattern itself. A redirecting directory or
     * file is reported and null is returned.
     */
    public File managedFile(String sourceId) throws IOException {
        File mediaDir = this.mediaDir;
        if (!mediaDir.getCanonicalFile().equals(mediaDir.getAbsoluteFile())) { ErrorReporter.raise(0, "unsafe_asset_locator", "Managed directory redirects"); return null; }
        File file = new File(mediaDir, sourceId + ".bin");
        if (!file.getCanonicalFile().equals(file.getAbsoluteFile())) { ErrorReporter.raise(0, "unsafe_asset_locator", "Managed source redirects"); return null; }
        return file;
    }

    /**
     * Index files are named id.suffix inside the registry; the suffixes used here are pending,
     * record, record.tmp and reserved. For example, id source-x with suffix record.tmp gives
     * index/source-x.record.tmp.
     */
    public File recordFile(String sourceId, String suffix) { try { if (!MediaFileNames.SOURCE_NAME_PATTERN.matches(sourceId)) { ErrorReporter.raise(0, "asset_unavailable", "Unknown source identity"); return null; } ensureRegistryDir(); File file = new File(this.registryDir, sourceId + "." + suffix); if (!file.getCanonicalFile().equals(file.getAbsoluteFile())) { ErrorReporter.raise(0, "unsafe_asset_locator", "Source record redirects"); return null; } return file; } catch (Throwable e) { throw rethrowUnchecked(e); } }

    /**
     * Incoming copies are named id.bin, the same name shape that the constructor's second scan
     * accepts.
     */
    public File incomingFile(String sourceId) { try { if (!MediaFileNames.SOURCE_NAME_PATTERN.matches(sourceId)) { ErrorReporter.raise(0, "io_error", "Invalid pending source identity"); return null; } ensureIncomingDir(); File file = new File(this.incomingDir, sourceId + ".bin"); if (!file.getCanonicalFile().equals(file.getAbsoluteFile())) { ErrorReporter.raise(0, "unsafe_asset_locator", "Source incoming file redirects"); return null; } return file; } catch (Throwable e) { throw rethrowUnchecked(e); } }

    /**
     * Builds and validates the record for a filled incoming copy, then writes it to the staged
     * record.tmp. When the title is null or blank, the display name joins a fixed prefix, the id
     * and the identity's extension, if there is one.
     */
    public SaveRequest prepareRecord(PendingSourceCopy copy, Cache content, SourceMetadataV2 metadata, String provider, String title, String originalUri, SourceIdentity identity, String retrievability) {
        File incoming = copy.file;
        String sourceId = copy.sourceId;
        long createdAtMs = System.currentTimeMillis();
        String relativePath = ProfileUtils.getMediaBinPath(sourceId);
        String normalized = identity.extension;
        String displayName = title == null || StringExtensions.isBlank(title) ? "BeTheClip-" + sourceId + (normalized == null ? "" : "." + normalized) : MediaFileNames.sanitizeTitle(title, sourceId);
        SourceRecordV2 record = new SourceRecordV2(sourceId, createdAtMs, relativePath, content, metadata, provider, displayName, originalUri, identity, retrievability);
        record.validate();
        // The copy must still sit at its expected incoming path and hold exactly content.byteSize
        // bytes before anything is staged.
        if (!incoming.equals(incomingFile(sourceId)) || !incoming.isFile() || incoming.length() != content.byteSize) { ErrorReporter.raise(0, "asset_content_mismatch", "Original incoming copy changed"); return null; }
        SourceStoreRegularFileReference.SOURCE_REGULAR_FILE.invoke(incoming);
        File staged = recordFile(sourceId, "record.tmp");
        writeTempFile(staged, new SigningTask(record, this, metadata, identity, retrievability, provider, originalUri));
        // The copy's lastModified time is read after staging and carried in the SaveRequest.
        long lastModifiedMs = incoming.lastModified();
        return new SaveRequest(copy, record, staged, lastModifiedMs);
    }

    /**
     * Reads the optional reserved witness, which must be 1 to 256 bytes holding one non-blank UTF
     * string and nothing else. Its value, or null when there is no witness, goes to the storage
     * callback as the identity expected at the target, together with a ReservationCallback tied to
     * the witness file.
     */
    public void commitReservation(File resolvedTarget, File selectedTarget, String sourceId) throws AssetException { String expectedIdentity; File reservation = recordFile(sourceId, "reserved"); if (reservation.exists()) { SourceStoreRegularFileReference.SOURCE_REGULAR_FILE.invoke(reservation); long length = reservation.length(); if (1 > length || length >= 257) { ErrorReporter.raise(0, "io_error", "Invalid source reservation witness"); return; } try (DataInputStream stream = new DataInputStream(new FileInputStream(reservation))) { expectedIdentity = stream.readUTF(); if (StringExtensions.isBlank(expectedIdentity) || stream.read() != -1) throw new AssetException("io_error", "Invalid source reservation witness", false); } catch (IOException e) { ErrorReporter.raise(0, "io_error", "Corrupt source reservation witness"); return; } } else expectedIdentity = null; ReservationCallback published = new ReservationCallback(this, reservation, 2); storage.invoke(resolvedTarget, selectedTarget, expectedIdentity, published); }

    /**
     * An existing incoming file means the copy was never published, so the record is refused even
     * if its index file exists.
     */
    public synchronized SourceRecordV2 getRecord(String sourceId) { try { ensureDirectories(); if (unsafeIds.contains(sourceId)) throw new AssetException("asset_unavailable", "Source recovery is incomplete or unsafe", false); if (incomingFile(sourceId).exists()) throw new AssetException("asset_unavailable", "Original source publication is incomplete", false); return readRecordFile(sourceId); } catch (Throwable e) { throw rethrowUnchecked(e); } }

    /**
     * Parses a committed record of 1 to 16384 bytes whose fields are read in a fixed order; any
     * change to this layout must match the records on disk. AssetExceptions pass through
     * unchanged. Any other parse failure, such as a truncated file or a non-numeric width, is
     * reported as a corrupt index.
     */
    public SourceRecordV2 readRecordFile(String sourceId) {
        try {
            File file = recordFile(sourceId, "record");
            if (!file.isFile() || 1 > file.length() || file.length() >= 16385) { ErrorReporter.raise(0, "asset_unavailable", "Source record missing or damaged"); return null; }
            SourceStoreRegularFileReference.SOURCE_REGULAR_FILE.invoke(file);
            try (DataInputStream stream = new DataInputStream(new FileInputStream(file))) {
                // Header: magic number followed by format version 2.
                if (stream.readInt() != 0x42545332 || stream.readInt() != 2) throw new AssetException("io_error", "Unsupported source index", false);
                // The namespace is checked but not kept in the rebuilt record.
                String indexedSourceId = stream.readUTF(); long createdAtMs = stream.readLong(); String namespace = stream.readUTF(); if (!namespace.equals("android-source-v2") ) throw new AssetException("io_error", "Unknown source namespace", false);
                String binPath = stream.readUTF(); long byteSize = stream.readLong(); String mimeType = stream.readUTF(); Cache content = new Cache(byteSize, mimeType);
                // Optional numbers are stored as nullable strings and parsed back; a present but
                // malformed value ends in the corrupt-index report.
                String durationText = readNullableString(stream); Long durationMs = durationText == null ? null : Long.parseLong(durationText); String widthText = readNullableString(stream); Integer width = widthText == null ? null : Integer.parseInt(widthText); String heightText = readNullableString(stream); Integer height = heightText == null ? null : Integer.parseInt(heightText); String rotationText = readNullableString(stream); Integer rotationDegrees = rotationText == null ? null : Integer.parseInt(rotationText);
                String hasAudioText = readNullableString(stream); Boolean hasAudio;
                // Only the exact strings true and false are accepted; anything else raises
                // IllegalArgumentException, which is then reported as a corrupt index.
                if (hasAudioText == null) hasAudio = null; else if (hasAudioText.equals("true")) hasAudio = true; else if (hasAudioText.equals("false")) hasAudio = false; else throw new IllegalArgumentException("The string doesn't represent a boolean value: ".concat(hasAudioText));
                // Identity fields are two nullable strings, then two required strings, then one
                // more nullable string.
                SourceMetadataV2 metadata = new SourceMetadataV2(durationMs, width, height, rotationDegrees, hasAudio); SourceIdentity identity = new SourceIdentity(readNullableString(stream), readNullableString(stream), stream.readUTF(), stream.readUTF(), readNullableString(stream));
                // originalUri uses a presence boolean followed by the string, the same shape as
                // writeNullableString.
                String retrievability = stream.readUTF(); String provider = stream.readUTF(); String displayName = stream.readUTF(); String originalUri = stream.readBoolean() ? stream.readUTF() : null;
                // The stored id must equal the requested one, and no bytes may follow the last
                // field.
                if (!indexedSourceId.equals(sourceId) || stream.read() != -1) throw new AssetException("io_error", "Invalid source index identity", false);
                SourceRecordV2 record = new SourceRecordV2(indexedSourceId, createdAtMs, binPath, content, metadata, provider, displayName, originalUri, identity, retrievability); record.validate(); return record;
            } catch (AssetException e) { throw e; } catch (Exception e) { ErrorReporter.raise(0, "io_error", "Corrupt source index"); return null; }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Finishes publication for an id, and simply discards the reservation when there is no
     * committed record. If the incoming copy is still there, its decoded content must match the
     * record before the storage callback moves it. In every case the published file is then
     * rechecked, and on a match the staged record, witness and pending marker are deleted while
     * the committed record stays.
     */
    public void publish(String sourceId) throws IOException, AssetException {
        File incoming = incomingFile(sourceId);
        File pending = recordFile(sourceId, "pending");
        File record = recordFile(sourceId, "record");
        if (!record.exists()) { discardPending(new PendingSourceCopy(incoming, pending, sourceId)); return; }
        SourceRecordV2 saved = readRecordFile(sourceId);
        Cache hash = saved.content;
        File target = managedFile(sourceId);
        if (incoming.exists()) {
            SourceStoreRegularFileReference.SOURCE_REGULAR_FILE.invoke(incoming);
            if (!MediaExportSupport.readDecodedFile(incoming, MediaExportSupport.timedValueNow(quotaBytes)).equals(hash)) { ErrorReporter.raise(0, "asset_content_mismatch", "Committed incoming source changed"); return; }
            // A target that already exists is only replaced when a witness claims it. A witness
            // without a target means the earlier move cannot be confirmed.
            if (target.exists() && !recordFile(sourceId, "reserved").exists()) { ErrorReporter.raise(0, "io_error", "Existing source target has no reservation ownership witness"); return; }
            if (!target.exists() && recordFile(sourceId, "reserved").exists()) { ErrorReporter.raise(0, "asset_unavailable", "Witnessed source reservation is missing"); return; }
            commitReservation(incoming, target, sourceId);
        }
        File original = getOriginalFile(saved);
        // The pending marker is deleted last, so it stays on disk until the other files are
        // cleaned and an interrupted cleanup is retried at the next start.
        if (MediaExportSupport.readDecodedFile(original, MediaExportSupport.timedValueNow(quotaBytes)).equals(hash)) { recordFile(sourceId, "record.tmp").delete(); recordFile(sourceId, "reserved").delete(); pending.delete(); } else ErrorReporter.raise(0, "asset_content_mismatch", "Recovered original source changed");
    }

    /**
     * Runs for each leftover id at start-up. A pending marker, if present, must be 1 to 256 bytes
     * holding one UTF string equal to the id's media bin path, and publish then finishes or
     * discards the copy. A StorageException, or an AssetException with one of the listed codes,
     * marks the id unsafe instead of failing construction; any other AssetException propagates.
     */
    public void recoverPending(String sourceId) {
        try {
            ensureDirectories();
            if (unsafeIds.contains(sourceId)) return;
            try {
                File marker = recordFile(sourceId, "pending");
                if (marker.exists()) {
                    SourceStoreRegularFileReference.SOURCE_REGULAR_FILE.invoke(marker);
                    if (1 > marker.length() || marker.length() >= 257) throw new AssetException("io_error", "Corrupt source pending marker", false);
                    String claimedId;
                    try (DataInputStream stream = new DataInputStream(new FileInputStream(marker))) { claimedId = stream.readUTF(); if (stream.read() != -1) throw new AssetException("io_error", "Trailing marker data", false); } catch (IOException e) { throw new AssetException("io_error", "Corrupt source pending marker", false); }
                    if (!claimedId.equals(ProfileUtils.getMediaBinPath(sourceId))) throw new AssetException("io_error", "Source pending marker identity mismatch", false);
                }
                publish(sourceId);
            } catch (StorageException e) { ensureDirectories(); unsafeIds.add(sourceId); } catch (AssetException e) { ensureDirectories(); if (!CollectionHelpers.toSet(new String[]{"io_error", "asset_unavailable", "asset_content_mismatch", "unsafe_asset_locator", "decode_failed", "invalid_argument"}).contains(e.code)) throw e; unsafeIds.add(sourceId); }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }
    /**
     * Drops an unpublished reservation, and does nothing once a committed record exists. The copy
     * must point at this store's incoming path for its id. If the incoming file cannot be deleted
     * and still exists, the markers are kept for a later recovery; otherwise record.tmp, the
     * witness and the pending marker are removed, with the marker last.
     */
    public synchronized void discardPending(PendingSourceCopy copy) throws AssetException { if (recordFile(copy.sourceId, "record").exists()) return; File expectedFile = incomingFile(copy.sourceId); if (!copy.file.equals(expectedFile)) throw new AssetException("unsafe_asset_locator", "Invalid source copy ownership", false); if (!expectedFile.delete() && expectedFile.exists()) return; recordFile(copy.sourceId, "record.tmp").delete(); recordFile(copy.sourceId, "reserved").delete(); recordFile(copy.sourceId, "pending").delete(); }

    /**
     * Creates the file exclusively, so an existing file of that name is reported instead of
     * overwritten. The block writes through a DataOutputStream, which is flushed and synced to
     * disk; on any failure the partial file is deleted and the error rethrown.
     */
    public static void writeTempFile(File tempFile, Function1 block) {
        try {
            if (tempFile.createNewFile()) {
                try (FileOutputStream os = new FileOutputStream(tempFile)) { DataOutputStream stream = new DataOutputStream(os); block.invoke(stream); stream.flush(); os.getFD().sync(); } catch (Exception e) { tempFile.delete(); throw e; }
            } else ErrorReporter.raise(0, "io_error", "Source temporary record already exists");
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Writes a presence flag, then the string only when it is non-null; readNullableString reads
     * the same layout.
     */
    public static void writeNullableString(DataOutputStream stream, String value) throws IOException { stream.writeBoolean(value != null); if (value != null) stream.writeUTF(value); }

    /**
     * Read errors propagate unchecked, checked ones included.
     */
    public static String readNullableString(DataInputStream stream) { try { return stream.readBoolean() ? stream.readUTF() : null; } catch (Throwable e) { throw rethrowUnchecked(e); } }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
