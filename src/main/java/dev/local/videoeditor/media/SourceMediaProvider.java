/*
 * Serves original source videos read-only through two URI shapes that resolveSource tells apart.
 * Paths under /share/ read a share-cache record, verify its source through SourceRecordResolver
 * and check the candidate file with the share cache. Other paths name a source id, looked up in
 * the asset-backed store first and the files-dir store second. openFile reopens the resolved file,
 * checks it with fstat, digests it under the policy's I/O timeout and compares the digest with the
 * recorded content. Only then does it return the descriptor, rewound to offset zero.
 */
package dev.local.videoeditor.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.system.Os;
import android.system.OsConstants;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.SourcePolicies;
import unnamed.AssetException;
import unnamed.Cache;
import unnamed.ArgumentErrorReporter;
import unnamed.FilesDirRegistry;
import unnamed.ProgressLimitedInputStream;
import unnamed.KeyValue;
import unnamed.MediaExportSupport;
import unnamed.MediaUtils2;
import unnamed.ProfileCodec;
import unnamed.ProgressCounter;
import unnamed.SharePayload;
import unnamed.ShareRecord;
import unnamed.ShareUri;
import unnamed.SharedMediaCache;
import unnamed.SharedMediaCacheFactory;
import unnamed.AssetSourceStore;
import unnamed.SourceRecord;
import unnamed.SourceRecordV2;
import unnamed.SourceRecordResolver;
import unnamed.SourceShareCandidate;
import unnamed.SourceStore;
import unnamed.SourceStoreFactory;

public final class SourceMediaProvider extends ContentProvider {
  @Override
  public boolean onCreate() { return true; }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    uri.getClass();
    if (selection == null && selectionArgs == null && sortOrder == null) {
      var media = resolveSource(uri);
      var columns = MediaUtils2.copyProjection(projection);
      var cursor = new MatrixCursor(columns);
      var cache = media.content;
      // The size comes from the recorded content, not from a stat of the file.
      Object[] columnValues = MediaUtils2.fillColumnValues(columns, media.displayName, cache.size, media.mimeType);
      cursor.addRow(columnValues);
      return cursor;
    }
    ArgumentErrorReporter.fail("No source queries");
    return null;
  }

  @Override
  public String getType(Uri uri) {
    uri.getClass();
    // Resolution runs in full, so an invalid or missing source throws instead of yielding a type.
    return resolveSource(uri).mimeType;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    uri.getClass();
    throw new SecurityException("Read-only");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    uri.getClass();
    throw new SecurityException("Read-only");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    uri.getClass();
    throw new SecurityException("Read-only");
  }

  @Override
  @SuppressWarnings("resource")
  public ParcelFileDescriptor openFile(Uri uri, String mode) {
    // A SecurityException from the mode check sits outside the inner catch, so it passes through
    // sneakyThrow as it is rather than as FileNotFoundException.
    try {
      uri.getClass();
      mode.getClass();
      if (!mode.equals("r")) throw new SecurityException("Original sources are read-only");
      var media = resolveSource(uri);
      var expected = media.content;
      // This method owns the descriptor until it returns it; the catch below closes it on every
      // failure.
      ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(media.file, ParcelFileDescriptor.MODE_READ_ONLY);
      try {
        // The opened file must still be the same single-linked regular file of the recorded size.
        var quotaKey = descriptor.getFileDescriptor();
        var ioGate = Os.fstat(quotaKey);
        // For example, a link count of 2 or a size that differs from the record rejects the file
        // before any hashing.
        if (!OsConstants.S_ISREG(ioGate.st_mode) || ioGate.st_nlink != 1 || ioGate.st_size != expected.size)
          throw new FileNotFoundException("Original source identity changed");
        // The hash reads through a duplicate descriptor so that closing the stream leaves the
        // returned one open. Both share one file offset, which is why the lseek below is needed.
        var duplicatedStream = ParcelFileDescriptor.dup(descriptor.getFileDescriptor());
        var inputStream = new ParcelFileDescriptor.AutoCloseInputStream(duplicatedStream);
        var progress = new ProgressCounter();
        var context = SourcePolicies.createPolicy(getContext());
        // The policy's ioTimeoutMs is passed to timedValueNow, and the result bounds the reads of
        // the fingerprinting stream.
        var interruptCheck = MediaExportSupport.timedValueNow(
            context.ioTimeoutMs
        );
        var fingerprintingStream = new ProgressLimitedInputStream(
            inputStream,
            interruptCheck,
            progress,
            media
        );
        Cache hashCtx;
        try {
          hashCtx = ProfileCodec.digestStream(fingerprintingStream);
        } catch (Throwable digestError) {
          MediaExportSupport.closeFinally(fingerprintingStream, digestError);
          throw digestError;
        }
        fingerprintingStream.close();
        // A file that passed the stat checks but hashes to anything other than the recorded
        // content is still refused.
        if (!hashCtx.equals(expected)) throw new FileNotFoundException("Original source fingerprint changed");
        // Hashing moved the shared offset forward, so the descriptor is rewound and the caller
        // reads from the first byte.
        Os.lseek(descriptor.getFileDescriptor(), 0, OsConstants.SEEK_SET);
        return descriptor;
      } catch (Exception ex) {
        descriptor.close();
        String message = ex.getMessage();
        if (message == null) message = "Original source unavailable";
        throw new FileNotFoundException(message);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public final SharePayload resolveSource(Uri uri) {
    try {
      try {
        String uriPath = uri.getEncodedPath();
        // A null encoded path skips the share branch and is judged by validateContentSource.
        if (uriPath != null && uriPath.startsWith("/share/")) {
          String shareId = ShareUri.parseShareId(
              uri.getScheme(), uri.getAuthority(), getContext().getPackageName() + ".source_media", uri.getEncodedPath(), uri.getQuery(), uri.getFragment()
          );
          SharedMediaCache shareCache = SharedMediaCacheFactory.INSTANCE.create(getContext());
          SourceShareCandidate payload = shareCache.readRecord(
              shareId
          );
          var interruptCheck = MediaExportSupport.timedValueNow(
              SourcePolicies.createPolicy(getContext()).ioTimeoutMs
          );
          // The share's sourceId is verified against both stores under the same deadline. The
          // result's key is cast to ShareRecord and its value to File, so other types fail with
          // ClassCastException, which becomes FileNotFoundException.
          KeyValue resolved = new SourceRecordResolver(
              SourceStoreFactory.INSTANCE.create(getContext().getFilesDir()),
              FilesDirRegistry.INSTANCE.getStore(getContext())
          ).verifyRecord(
              payload.sourceId,
              interruptCheck
          );
          File verifiedShareFile = shareCache.verifyCandidate(
              payload,
              (ShareRecord) resolved.key,
              (File) resolved.value, interruptCheck
          );
          // Share results always report video/mp4 and a name built from the preparation id; for
          // example, preparation id 42 gives BeTheClip-42.mp4.
          return new SharePayload(
              payload.content,
              "video/mp4",
              "BeTheClip-" + payload.preparationId + ".mp4",
              verifiedShareFile
          );
        }
        String sourceId = ProfileCodec.validateContentSource(
            uri.getScheme(), uri.getAuthority(), getContext().getPackageName() + ".source_media", uri.getEncodedPath(), uri.getQuery(), uri.getFragment()
        );
        FilesDirRegistry sourceMediaStore = FilesDirRegistry.INSTANCE;
        SourceStore sourceStore = SourceStoreFactory.INSTANCE.create(getContext().getFilesDir());
        AssetSourceStore storage = sourceMediaStore.getStore(getContext());
        ShareRecord rootRecord;
        // The asset store takes precedence, and only an id it lacks is loaded from the files-dir
        // store.
        if (storage.hasRecord(sourceId)) {
          rootRecord = storage.getRecord(sourceId);
        } else {
          rootRecord = sourceStore.loadRecord(sourceId);
        }
        Cache expected = rootRecord.getSource();
        // The value from getSha256 is used as the MIME type that query and getType report.
        String mimeType = rootRecord.getSha256();
        String displayName = rootRecord.getDisplayName();
        File file;
        // SourceRecord files resolve through the files-dir store and SourceRecordV2 files through
        // the asset store; any other record type fails with io_error.
        if (rootRecord instanceof SourceRecord) {
          file = sourceStore.resolveOriginal((SourceRecord) rootRecord);
        } else {
          if (!(rootRecord instanceof SourceRecordV2)) {
            throw new AssetException("io_error", "Unknown source record", false);
          }
          file = storage.getOriginalFile((SourceRecordV2) rootRecord);
        }
        return new SharePayload(
            expected,
            mimeType,
            displayName,
            file
        );
      } catch (Exception ex) {
        String message = ex.getMessage();
        if (message == null) message = "Original source unavailable";
        throw new FileNotFoundException(message);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
