/*
 * Serves finished exports as read-only content. Every read path first runs resolveExport, which
 * checks the scheme, the authority, that there is no query or fragment and that the path is
 * canonical. It then looks up the path segments through HostRegistry against the prepared export
 * directory. query builds a one-row cursor, getType only validates, and openFile returns a
 * read-only descriptor. Writes throw SecurityException, and the checked FileNotFoundException
 * escapes the non-throwing overrides through sneakyThrow.
 */
package dev.local.videoeditor.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.CollectionUtils;
import unnamed.ArgumentErrorReporter;
import unnamed.ExportRequest;
import unnamed.GainmapUtils;
import unnamed.HostRegistry;
import unnamed.MediaUtils2;
import unnamed.ProfileCodec;

public final class CompletedExportProvider extends ContentProvider {
  @Override
  public boolean onCreate() { return true; }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    uri.getClass();
    // Only a bare query is served; any selection, selection arguments or sort order goes to
    // ArgumentErrorReporter.fail instead.
    if (selection == null && selectionArgs == null && sortOrder == null) {
      var entry = resolveExport(uri);
      var columns = MediaUtils2.copyProjection(projection);
      var cursor = new MatrixCursor(columns);
      String name = entry.file.getName();
      name.getClass();
      Object[] columnValues = MediaUtils2.fillColumnValues(columns, name, entry.fingerprint.length, "video/mp4");
      cursor.addRow(columnValues);
      return cursor;
    }
    ArgumentErrorReporter.fail("No export queries");
    return null;
  }

  @Override
  public String getType(Uri uri) {
    uri.getClass();
    // Called only for its checks, so an invalid or unknown URI throws rather than getting a type.
    resolveExport(uri);
    return "video/mp4";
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
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    uri.getClass();
    mode.getClass();
    // Only the exact mode "r" passes, and it is checked before the URI is resolved, so "rw" or "w"
    // never reach the lookup.
    if (!mode.equals("r")) throw new SecurityException("Completed exports are read-only");
    var entry = resolveExport(uri);
    ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY);
    descriptor.getClass();
    return descriptor;
  }

  public final ExportRequest resolveExport(Uri uri) {
    try {
      if (!GainmapUtils.nullSafeEquals(uri.getScheme(), "content")) throw new FileNotFoundException("Invalid completed export URI");
      String authority = uri.getAuthority();
      Context context = getContext();
      context.getClass();
      if (!GainmapUtils.nullSafeEquals(authority, context.getPackageName() + ".completed_exports")) throw new FileNotFoundException("Invalid completed export URI");
      if (uri.getQuery() != null || uri.getFragment() != null) throw new FileNotFoundException("Invalid completed export URI");
      // Android's getPathSegments drops empty segments, so the encoded path must match "/" plus
      // the joined segments. A path such as "/a//b" or "/a/" therefore fails.
      if (!GainmapUtils.nullSafeEquals(
          uri.getEncodedPath(),
          "/" + CollectionUtils.joinToString(uri.getPathSegments(), "/", null, null, null, 62)
      )) throw new FileNotFoundException("Invalid completed export URI");
      try {
        ConcurrentHashMap registry = HostRegistry.hosts;
        return HostRegistry.resolve(
            uri.getPathSegments(),
            ProfileCodec.prepareExportDirectory(getContext().getFilesDir())
        );
      } catch (Exception ex) {
        String message = ex.getMessage();
        if (message == null) message = "Export unavailable";
        throw new FileNotFoundException(message);
      }
    } catch (Throwable thrown) {
      // FileNotFoundException is checked but this method declares none, so it is rethrown
      // unchanged and query, getType and openFile callers still receive it.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
