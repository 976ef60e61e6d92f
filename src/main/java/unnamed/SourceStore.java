/*
 * Keeps a registry of original media sources under a canonical root. Each source id can have a
 * private incoming copy, a pending marker, a reservation witness, a temporary record and a
 * committed binary record. reservePending creates the marker and the copy, and createRecord writes
 * the temporary record. finishPublication, which the constructor reaches through recoverPending,
 * hands the copy and its managed target to the recovery callback, verifies the content and then
 * deletes the marker files. Every directory and file path is refused when its canonical form
 * differs from its absolute form, and sources whose recovery fails with a recoverable code are put
 * in an in-memory quarantine that lookups refuse.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import kotlin.jvm.functions.Function1;

public final class SourceStore {
  public final File root;
  public final File registryDir;
  public final File incomingDir;
  public final Allocator allocator;
  public final RecoveryCallback recoveryCallback;
  /**
   * Ids whose recovery or loading failed with a recoverable code. The set lives only in memory,
   * and resolveOriginal, loadRecord and listRecords refuse or skip these ids.
   */
  public final LinkedHashSet<String> quarantined = new LinkedHashSet<>();
  /**
   * Must be the first int of every record file, followed by VERSION; readRecord rejects any other
   * header.
   */
  private static final int MAGIC = 1112822577;
  private static final int VERSION = 1;
  private static final String INCOMING_SUFFIX = ".mp4";
  /**
   * Codes that quarantine a single source during recovery or listing; any other code propagates to
   * the caller.
   */
  private static final String[] RECOVERABLE_ERRORS = new String[]{
    "io_error", "asset_unavailable", "asset_content_mismatch",
    "unsafe_asset_locator", "decode_failed", "invalid_argument"
  };

  public SourceStore(File root, RecoveryCallback recoveryCallback) {
    try {
      this.recoveryCallback = recoveryCallback;
      // The root is canonicalized first, so checkRoots' canonical-versus-absolute test on it fails
      // only if the root later becomes redirected.
      this.root = root.getCanonicalFile();
      this.registryDir = new File(this.root, "source-registry-v1");
      this.incomingDir = new File(registryDir, "incoming");
      this.allocator = new Allocator(this.root);
      // Creates the registry and incoming directories when they are absent, before they are
      // listed; listFiles returns null for a missing directory or on an I/O error.
      checkRoots();
      var names = registryDir.listFiles();
      if (names == null) {
        // Failures.fail always throws; the statement after it is never reached.
        Failures.fail(0, "io_error", "Cannot scan source staging");
        throw null;
      }
      for (var file : names) {
        if (!file.getName().endsWith(".pending")) continue;
        var id = TextHelpers.removeSuffix(file.getName(), ".pending");
        // Only names that match the source id pattern are recovered, so stray files in the
        // registry are ignored.
        if (MediaFileNames.SOURCE_NAME_PATTERN.matches(id)) recoverPending(id);
      }
      var private_names = incomingDir.listFiles();
      if (private_names == null) {
        Failures.fail(0, "io_error", "Cannot scan private source incoming files");
        throw null;
      }
      for (var file : private_names) {
        var name = file.getName();
        var id = TextHelpers.removeSuffix(name, INCOMING_SUFFIX);
        // Also recovers copies whose marker is already gone; the equality test admits only names
        // that are exactly an id followed by the incoming suffix.
        if (Equality.areEqual(file.getName(), id.concat(INCOMING_SUFFIX))
            && MediaFileNames.SOURCE_NAME_PATTERN.matches(id))
          recoverPending(id);
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  public synchronized PendingSource reservePending() throws IOException, AssetException {
    var id = "source-" + UUID.randomUUID();
    var copy = incomingFile(id);
    var pending = recordFile(id, "pending");
    // The marker is written and synced before the copy exists, so after a crash every incoming
    // copy made here has a marker for recovery to check. writeDurably also refuses a marker that
    // already exists.
    writeDurably(pending, new MarkerWriter(id, 2));
    if (!copy.createNewFile()) {
      // Removes the just-written marker when the copy name is already taken.
      pending.delete();
      throw new AssetException("io_error", "Cannot reserve original source copy", false);
    }
    return new PendingSource(copy, pending, id);
  }

  public synchronized File resolveOriginal(SourceRecord record) {
    try {
      var id = record.sourceId;
      checkRoots();
      if (quarantined.contains(id)) throw new AssetException("asset_unavailable",
        "Source recovery is incomplete or unsafe", false);
      record.validate();
      // The locator key is resolved under the managed namespace, and only a regular file whose
      // length equals the recorded content size is returned.
      var file = allocator.resolve("android-managed-v1", record.locatorKey);
      SourceStoreRegularFileReference.SOURCE_REGULAR_FILE.invoke(file);
      if (file.length() != record.content.size) throw new AssetException("asset_content_mismatch",
        "Original source bytes changed", false);
      return file;
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  public void checkRoots() {
    try {
      var root = this.root;
      // A canonical path that differs from the absolute path means a link lies on the way; the
      // managed directory gets the same test after the registry directories are ensured.
      if (!Equality.areEqual(root.getCanonicalFile(), root.getAbsoluteFile())
          || !root.isDirectory()) {
        Failures.fail(0, "unsafe_asset_locator", "Source root redirects or is unavailable");
        return;
      }
      ensureRegistryDir();
      ensureIncomingDir();
      var managedDir = (File) allocator.directory;
      if (!Equality.areEqual(managedDir.getCanonicalFile(), managedDir.getAbsoluteFile())
          || !managedDir.isDirectory()) {
        Failures.fail(0, "unsafe_asset_locator", "Managed directory redirects or is unavailable");
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  public File managedFile(String id) throws IOException {
    var managedDir = (File) allocator.directory;
    if (!Equality.areEqual(managedDir.getCanonicalFile(), managedDir.getAbsoluteFile())) {
      Failures.fail(0, "unsafe_asset_locator", "Managed directory redirects");
      return null;
    }
    var input = new File(managedDir, MediaFileNames.inputFileName(id));
    // The target name itself must not resolve elsewhere, in addition to its directory.
    if (!Equality.areEqual(input.getCanonicalFile(), input.getAbsoluteFile())) {
      Failures.fail(0, "unsafe_asset_locator", "Managed source redirects");
      return null;
    }
    return input;
  }

  public File recordFile(String id, String suffix) {
    try {
      if (!MediaFileNames.SOURCE_NAME_PATTERN.matches(id)) {
        Failures.fail(0, "asset_unavailable", "Unknown source identity");
        return null;
      }
      ensureRegistryDir();
      // The suffixes used are pending, reserved, record.tmp and record, and all of them sit side
      // by side in the registry directory.
      var file = new File(registryDir, id + "." + suffix);
      if (!Equality.areEqual(file.getCanonicalFile(), file.getAbsoluteFile())) {
        Failures.fail(0, "unsafe_asset_locator", "Source record redirects");
        return null;
      }
      return file;
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  public synchronized List<SourceRecord> listRecords() throws AssetException {
    checkRoots();
    var records = new ArrayList<SourceRecord>();
    var files = registryDir.listFiles();
    if (files == null) throw new AssetException("io_error", "Cannot read source registry", false);
    for (var file : files) {
      var name = file.getName();
      if (!name.endsWith(".record")) continue;
      var id = TextHelpers.removeSuffix(name, ".record");
      if (!MediaFileNames.SOURCE_NAME_PATTERN.matches(id)
          || quarantined.contains(id) || incomingFile(id).exists()) continue;
      try {
        records.add(loadRecord(id));
      } catch (Exception caught) {
        if (!(caught instanceof AssetException)) throw caught;
        var error = (AssetException) caught;
        // Rechecking the roots first lets a broken or redirected root fail the whole listing
        // instead of quarantining each source.
        checkRoots();
        if (!CollectionBuilders.setOf(RECOVERABLE_ERRORS).contains(error.code)) throw error;
        // A recoverable failure quarantines only this id, so one damaged record does not hide the
        // others.
        quarantined.add(id);
      }
    }
    var comparator = new ComparatorByKey(5);
    return ListHelpers.sortedWith(records, new ComparatorChain(comparator, 2));
  }

  public File incomingFile(String id) {
    try {
      if (!MediaFileNames.SOURCE_NAME_PATTERN.matches(id)) {
        Failures.fail(0, "io_error", "Invalid pending source identity");
        return null;
      }
      ensureIncomingDir();
      // An id such as source-abc maps to source-registry-v1/incoming/source-abc.mp4 under the
      // root.
      var file = new File(incomingDir, id.concat(INCOMING_SUFFIX));
      if (!Equality.areEqual(file.getCanonicalFile(), file.getAbsoluteFile())) {
        Failures.fail(0, "unsafe_asset_locator", "Source incoming file redirects");
        return null;
      }
      return file;
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  public void ensureRegistryDir() throws IOException {
    var directory = registryDir;
    if (!Equality.areEqual(directory.getCanonicalFile(), directory.getAbsoluteFile())) {
      Failures.fail(0, "unsafe_asset_locator", "Source registry redirects");
      return;
    }
    // Only the last path level is created, and the link test is repeated after creation so that a
    // link appearing at that name in between is still refused.
    if (!directory.isDirectory() && !directory.mkdir()) {
      Failures.fail(0, "io_error", "Cannot create source registry");
      return;
    }
    if (!Equality.areEqual(directory.getCanonicalFile(), directory.getAbsoluteFile()))
      Failures.fail(0, "unsafe_asset_locator", "Source registry redirects");
  }

  public void ensureIncomingDir() throws IOException {
    // The incoming directory lives inside the registry, so the registry must exist first.
    ensureRegistryDir();
    var directory = incomingDir;
    if (!Equality.areEqual(directory.getCanonicalFile(), directory.getAbsoluteFile())) {
      Failures.fail(0, "unsafe_asset_locator", "Source incoming directory redirects");
      return;
    }
    if (!directory.isDirectory() && !directory.mkdir()) {
      Failures.fail(0, "io_error", "Cannot create source incoming directory");
      return;
    }
    if (!Equality.areEqual(directory.getCanonicalFile(), directory.getAbsoluteFile()))
      Failures.fail(0, "unsafe_asset_locator", "Source incoming directory redirects");
  }

  public void finishPublication(String id) throws IOException, AssetException {
    var copy = incomingFile(id);
    var pending = recordFile(id, "pending");
    // Without a committed record the publication never finished, so the reservation is rolled back
    // instead of completed.
    if (!recordFile(id, "record").exists()) {
      discardPending(new PendingSource(copy, pending, id));
      return;
    }
    var record = readRecord(id);
    var content = record.content;
    var managed = managedFile(id);
    // If the copy still exists, the hand-off to the managed target had not completed, so its
    // content is checked against the committed record before anything moves.
    if (copy.exists()) {
      SourceStoreRegularFileReference.SOURCE_REGULAR_FILE.invoke(copy);
      if (!MediaFileNames.readFile(copy, new CacheDigest(5)).equals(content)) {
        Failures.fail(0, "asset_content_mismatch", "Committed incoming source changed");
        return;
      }
      // The reserved witness must match whether the target exists: a target without a witness has
      // no proven owner, and a witness without a target means the reserved file was lost.
      if (managed.exists() && !recordFile(id, "reserved").exists()) {
        Failures.fail(0, "io_error",
          "Existing source target has no reservation ownership witness");
        return;
      }
      if (!managed.exists() && recordFile(id, "reserved").exists()) {
        Failures.fail(0, "asset_unavailable", "Witnessed source reservation is missing");
        return;
      }
      recoverReservation(copy, managed, id);
    }
    // Whether or not the hand-off ran here, the resolved original is read again and must match the
    // record before cleanup.
    if (!MediaFileNames.readFile(resolveOriginal(record), new CacheDigest(5)).equals(content)) {
      Failures.fail(0, "asset_content_mismatch", "Recovered original source changed");
      return;
    }
    // The pending marker is deleted last, so if this is interrupted the marker survives and
    // recovery runs again on the next construction.
    recordFile(id, "record.tmp").delete();
    recordFile(id, "reserved").delete();
    pending.delete();
  }

  public void recoverReservation(File copy, File target, String id)
  throws AssetException {
    var reserved = recordFile(id, "reserved");
    String publication;
    if (reserved.exists()) {
      SourceStoreRegularFileReference.SOURCE_REGULAR_FILE.invoke(reserved);
      long length = reserved.length();
      // The witness must be 1 to 256 bytes long and hold one non-blank modified UTF-8 string with
      // nothing after it.
      if (length < 1 || length >= 257) {
        Failures.fail(0, "io_error", "Invalid source reservation witness");
        return;
      }
      DataInputStream input;
      try {
        input = new DataInputStream(new FileInputStream(reserved));
      } catch (IOException e) {
        Failures.fail(0, "io_error", "Corrupt source reservation witness");
        return;
      }
      try {
        publication = input.readUTF();
        if (TextHelpers.isBlank(publication) || input.read() != -1)
          throw new AssetException("io_error", "Invalid source reservation witness", false);
      } catch (Throwable error) {
        try {
          // closeFinally closes the stream while keeping the original error; an IOException from
          // reading or closing is reported as a corrupt witness, and other throwables are
          // rethrown.
          RuntimeHelpers.closeFinally(input, error);
          throw error;
        } catch (IOException e) {
          Failures.fail(0, "io_error", "Corrupt source reservation witness");
          return;
        }
      }
      try {
        input.close();
      } catch (IOException e) {
        Failures.fail(0, "io_error", "Corrupt source reservation witness");
        return;
      }
    } else {
      publication = null;
    }
    // The callback receives the copy, the managed target, the witness string (or null when no
    // witness exists) and a ReservationCallback bound to this store and the witness file.
    recoveryCallback.invoke(copy, target, publication, new ReservationCallback(this, reserved, 1));
  }

  // Finishes or rolls back an interrupted publication; recoverable failures quarantine the source.
  public void recoverPending(String id) {
    try {
      checkRoots();
      var quarantined = this.quarantined;
      // Skipping quarantined ids keeps the two constructor scans from retrying a source that
      // already failed.
      if (quarantined.contains(id)) return;
      try {
        var marker = recordFile(id, "pending");
        // A missing marker is allowed, for example for an orphaned incoming copy;
        // finishPublication then decides from the record alone.
        if (marker.exists()) {
          SourceStoreRegularFileReference.SOURCE_REGULAR_FILE.invoke(marker);
          long length = marker.length();
          if (length < 1 || length >= 257)
            throw new AssetException("io_error", "Corrupt source pending marker", false);
          String reserved;
          try {
            var input = new DataInputStream(new FileInputStream(marker));
            try {
              reserved = input.readUTF();
              if (input.read() != -1) throw new AssetException("io_error",
                "Trailing marker data", false);
            } catch (Throwable error) {
              RuntimeHelpers.closeFinally(input, error);
              throw error;
            }
            input.close();
          } catch (IOException e) {
            throw new AssetException("io_error", "Corrupt source pending marker", false);
          }
          // The marker must name this id's managed input file, which ties its content to the id in
          // its file name.
          if (!Equality.areEqual(reserved, MediaFileNames.inputFileName(id)))
            throw new AssetException("io_error",
              "Source pending marker identity mismatch", false);
        }
        finishPublication(id);
      } catch (AssetException error) {
        // Roots are rechecked so that a broken root surfaces as a failure instead of quarantining
        // the source.
        checkRoots();
        if (!CollectionBuilders.setOf(RECOVERABLE_ERRORS).contains(error.code)) throw error;
        quarantined.add(id);
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  public synchronized void discardPending(PendingSource reservation) throws AssetException {
    // Once a record is committed the reservation is past rollback and is kept, so that recovery
    // can finish it.
    if (recordFile(reservation.sourceId, "record").exists()) return;
    var copy = incomingFile(reservation.sourceId);
    // The copy must be exactly this id's incoming file, so a reservation cannot cause a different
    // path to be deleted.
    if (!reservation.copyFile.equals(copy))
      throw new AssetException("unsafe_asset_locator", "Invalid source copy ownership", false);
    // If the copy cannot be removed, the markers stay in place so that a later recovery tries
    // again; the pending marker is deleted last for the same reason.
    if (!copy.delete() && copy.exists()) return;
    recordFile(reservation.sourceId, "record.tmp").delete();
    recordFile(reservation.sourceId, "reserved").delete();
    recordFile(reservation.sourceId, "pending").delete();
  }

  public synchronized SourceRecord loadRecord(String id) {
    try {
      checkRoots();
      if (quarantined.contains(id)) throw new AssetException("asset_unavailable",
        "Source recovery is incomplete or unsafe", false);
      // A surviving incoming copy means publication is unfinished, so the record is not served
      // even though it exists.
      if (incomingFile(id).exists()) throw new AssetException("asset_unavailable",
        "Original source publication is incomplete", false);
      return readRecord(id);
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  public SourceRecord readRecord(String id) {
    try {
      var path = recordFile(id, "record");
      // Files that are empty or 16385 bytes or larger are rejected before parsing.
      if (!path.isFile() || path.length() < 1 || path.length() >= 16385) {
        Failures.fail(0, "asset_unavailable", "Source record missing or damaged");
        return null;
      }
      SourceStoreRegularFileReference.SOURCE_REGULAR_FILE.invoke(path);
      DataInputStream input;
      try {
        input = new DataInputStream(new FileInputStream(path));
      } catch (Exception error) {
        Failures.fail(0, "io_error", "Corrupt source index");
        return null;
      }
      SourceRecord record;
      try {
        // The layout is the magic and version ints, the id, creation time, namespace, locator,
        // content size and string, five source-info fields, format, display name, then a flag with
        // an optional page URL, and reading must end exactly at end of file.
        if (input.readInt() != MAGIC || input.readInt() != VERSION)
          throw new AssetException("io_error", "Unsupported source index", false);
        var stored = input.readUTF();
        var created = input.readLong();
        if (!Equality.areEqual(input.readUTF(), "android-managed-v1"))
          throw new AssetException("io_error", "Unknown source namespace", false);
        var locator = input.readUTF();
        var content = new Cache(input.readLong(), input.readUTF());
        var info = new SourceInfo(input.readLong(), input.readInt(),
          input.readInt(), input.readInt(), input.readBoolean());
        var format = input.readUTF();
        var display = input.readUTF();
        String page = null;
        if (input.readBoolean()) page = input.readUTF();
        // The id stored inside must equal the id in the file name, so a record copied under
        // another name is refused.
        if (!Equality.areEqual(stored, id) || input.read() != -1)
          throw new AssetException("io_error", "Invalid source index identity", false);
        record = new SourceRecord(stored, created, locator, content, info,
          format, display, page);
        record.validate();
      } catch (Throwable failure) {
        try {
          RuntimeHelpers.closeFinally(input, failure);
          throw failure;
        } catch (AssetException error) {
          throw error;
        } catch (Exception error) {
          Failures.fail(0, "io_error", "Corrupt source index");
          return null;
        }
      }
      try {
        input.close();
      } catch (Exception error) {
        Failures.fail(0, "io_error", "Corrupt source index");
        return null;
      }
      return record;
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  public PreparedFile createRecord(PendingSource reservation, Cache content,
  SourceInfo info, String mime, String displayName, String pageUrl) {
    var id = reservation.sourceId;
    // The locator is always this id's managed input file name, and the display name is sanitized
    // with the id.
    var record = new SourceRecord(id, System.currentTimeMillis(),
      MediaFileNames.inputFileName(id), content, info, mime,
      MediaFileNames.sanitizeTitle(displayName, id), pageUrl);
    record.validate();
    var copy = reservation.copyFile;
    // Before the record is written, the copy must still be this id's incoming file and a regular
    // file of exactly the content size.
    if (!copy.equals(incomingFile(id)) ||
    !copy.isFile() || copy.length() != content.size) {
      Failures.fail(0, "asset_content_mismatch", "Original incoming copy changed");
      return null;
    }
    SourceStoreRegularFileReference.SOURCE_REGULAR_FILE.invoke(copy);
    var temporary = recordFile(id, "record.tmp");
    writeDurably(temporary, new RecordWriter(record, info, mime, pageUrl, 5));
    // Nothing is committed here: only record.tmp is written, and the copy's modification time is
    // carried along with it.
    return new PreparedFile(reservation, record, temporary, copy.lastModified());
  }

  // Creates the file exclusively, writes it, and syncs it to disk; the file is removed on failure.
  public static void writeDurably(File target, Function1 write) {
    try {
      // createNewFile fails when the file already exists, so an existing marker or temporary
      // record is never overwritten.
      if (!target.createNewFile()) {
        Failures.fail(0, "io_error", "Source temporary record already exists");
        return;
      }
      try {
        var file = new FileOutputStream(target);
        try {
          var output = new DataOutputStream(file);
          write.invoke(output);
          output.flush();
          // Flushing pushes buffered bytes into the file before the descriptor sync forces them to
          // storage.
          file.getFD().sync();
        } catch (Throwable error) {
          RuntimeHelpers.closeFinally(file, error);
          throw error;
        }
        file.close();
      } catch (Exception error) {
        // Any failure after creation, including one in close, deletes the partial file before
        // rethrowing.
        target.delete();
        throw error;
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the throwable propagates unchanged; the RuntimeException return
    // type only lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }
}
