/*
 * Run as a Function2 with a DocumentOperation and a checkpoint Function0. The operation supplies a
 * cancellation signal and attaches or detaches the open descriptor. The steps run in a fixed
 * order: validate the URI and its grant, resolve the provider, query metadata, validate the
 * display name, optionally persist the grant, open the cached asset, truncate and write the
 * document, confirm the cache file is unchanged, then re-read the document and compare its digest.
 * Each rejection is a CopyException, and any throwable leaves through rethrowUnchecked without
 * being wrapped.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileInputStream;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/* Copies the cached MP4 file into a single picked document after checking the document
   provider, the granted URI permissions and the document metadata. Returns the document's
   display name. */
public final class DocumentCopyAction implements Function2 {
    public final PublicWebMediaController session;
    public final Uri uri;
    public final int flags;
    public final File cacheFile;
    /**
     * settings supplies the expected byteCount and sha256, which are used both when opening the
     * cache file and in the final comparison.
     */
    public final DocumentShareBinding settings;

    public DocumentCopyAction(PublicWebMediaController publicWebMediaController, Uri uri, int flags, File file, DocumentShareBinding documentShareBinding) {
        this.session = publicWebMediaController;
        this.uri = uri;
        this.flags = flags;
        this.cacheFile = file;
        this.settings = documentShareBinding;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        try {
            DocumentOperation cancellation = (DocumentOperation) obj;
            Function0 checkpoint = (Function0) obj2;
            cancellation.getClass();
            checkpoint.getClass();
            PublicWebMediaController session = this.session;

            Context context = (Context) session.context;
            // The checkpoint runs before each stage, so whatever it throws stops the copy at that
            // point.
            checkpoint.invoke();
            Uri uri = this.uri;
            // A non-content scheme, or any failed condition below, falls through to the final
            // picker exception at the end of the try.
            if (Equality.areEqual(uri.getScheme(), "content")) {
                String authority = uri.getAuthority();

                // 3 = read and write grant, 0x80 = prefix grant (not allowed for a single document)
                if (authority != null && authority.length() != 0 && !DocumentsContract.isTreeUri(uri) && DocumentsContract.isDocumentUri(context, uri) && (this.flags & 3) == 3 && (this.flags & 128) == 0 && context.checkUriPermission(uri, android.os.Process.myPid(), android.os.Process.myUid(), 3) == 0) {
                    PackageManager packageManager = context.getPackageManager();
                    String authority2 = uri.getAuthority();
                    authority2.getClass();
                    ProviderInfo resolveContentProvider = packageManager.resolveContentProvider(authority2, 0);
                    // Rejects a provider that is missing or disabled, that belongs to this app by
                    // package name or uid, or that does not grant URI permissions.
                    if (resolveContentProvider == null || !resolveContentProvider.enabled || !resolveContentProvider.applicationInfo.enabled || Equality.areEqual(resolveContentProvider.packageName, context.getPackageName()) || resolveContentProvider.applicationInfo.uid == android.os.Process.myUid() || !resolveContentProvider.grantUriPermissions) {
                        throw new CopyException("source_document_unavailable", "Document provider unavailable", "document_picker", false, null, false, 248);
                    }

                    String[] projection = {"flags", "mime_type", "_display_name"};
                    // Passing the cancellation signal lets the operation abort the query. A null
                    // cursor is reported as missing metadata.
                    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null, cancellation.signal);
                    if (cursor == null) {
                        throw new CopyException("source_document_unavailable", "Document metadata unavailable", "document_picker", false, null, false, 248);
                    }

                    String displayName;
                    try {
                        // An empty cursor counts as missing metadata. Only the first row is read.
                        if (!cursor.moveToFirst()) {
                            throw new CopyException("source_document_unavailable", "Document metadata unavailable", "document_picker", false, null, false, 248);
                        }

                        // 0x200 = virtual document, 2 = supports write
                        int documentFlags = cursor.getInt(cursor.getColumnIndexOrThrow("flags"));
                        if ((documentFlags & 512) != 0 || (documentFlags & 2) == 0 || !Equality.areEqual(cursor.getString(cursor.getColumnIndexOrThrow("mime_type")), "video/mp4")) {
                            throw new CopyException("source_document_unavailable", "Document is not a writable MP4 stream", "document_picker", false, null, false, 248);
                        }

                        displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            MediaExportSupport.closeFinally(cursor, th);
                        }
                    }
                    cursor.close();

                    if (displayName != null) {
                        // A display name must be 1 to 256 characters long. An empty name, or one
                        // of 300 characters, skips this block and reaches the display-name
                        // exception.
                        if (!(displayName.length() == 0 || displayName.length() > 256)) {
                            int i2 = 0;
                            while (i2 < displayName.length()) {
                                char charAt = displayName.charAt(i2);
                                // Control characters below space and path separators are rejected,
                                // so a name such as a/b.mp4 fails.
                                if (charAt < ' ' || charAt == '/' || charAt == '\\') {
                                    throw new CopyException("source_document_unavailable", "Document display name unavailable", "document_picker", false, null, false, 248);
                                }
                                i2++;
                            }
                            checkpoint.invoke();
                            // 0x40 = persistable grant
                            if ((this.flags & 64) != 0) {
                                // Mode 3 persists both the read and the write grant.
                                context.getContentResolver().takePersistableUriPermission(uri, 3);
                            }
                            checkpoint.invoke();
                            DocumentShareBinding settings = this.settings;
                            // The cached file is opened against the expected size and hash. The
                            // returned sharedAsset is closed quietly on both the success and
                            // failure paths.
                            Cache cache = new Cache(settings.byteCount, settings.sha256);
                            File file = this.cacheFile;
                            SharedAsset sharedAsset = ProfileUtils.openSharedAsset(file, cache, checkpoint);
                            try {
                                checkpoint.invoke();
                                // Mode wt opens the document for writing with truncation, so any
                                // earlier content is replaced.
                                ParcelFileDescriptor openFileDescriptor = ((Context) session.context).getContentResolver().openFileDescriptor(uri, "wt", cancellation.signal);
                                if (openFileDescriptor == null) {
                                    throw new CopyException("source_document_copy_failed", "Cannot open new document for writing", null, false, null, false, 252);
                                }
                                // The descriptor stays attached to the operation only while
                                // writing. It is detached and closed on both paths, and errors
                                // from close are ignored.
                                cancellation.attach(openFileDescriptor);
                                try {
                                    try {
                                        ParcelFileDescriptor.AutoCloseOutputStream autoCloseOutputStream = new ParcelFileDescriptor.AutoCloseOutputStream(openFileDescriptor);
                                        try {
                                            FileInputStream fileInputStream = new FileInputStream(file);
                                            try {
                                                // Streams the cached file into the document, using
                                                // settings and the checkpoint.
                                                MediaUtils.copyVerifiedDocument(fileInputStream, autoCloseOutputStream, settings, checkpoint);
                                            } catch (Throwable th) {
                                                MediaExportSupport.closeFinally(fileInputStream, th);
                                                throw th;
                                            }
                                            fileInputStream.close();
                                        } catch (Throwable th) {
                                            MediaExportSupport.closeFinally(autoCloseOutputStream, th);
                                            throw th;
                                        }
                                        autoCloseOutputStream.close();
                                    } catch (Exception e2) {
                                        try {
                                            // closeWithError signals the failure on the
                                            // descriptor. Its own exception is swallowed so that
                                            // the original e2 is the one rethrown.
                                            openFileDescriptor.closeWithError("BeTheClip document copy did not complete");
                                        } catch (Exception e3) {
                                        }
                                        throw e2;
                                    }
                                } catch (Throwable th) {
                                    cancellation.detach(openFileDescriptor);
                                    try {
                                        openFileDescriptor.close();
                                    } catch (Exception e) {
                                    }
                                    throw th;
                                }
                                cancellation.detach(openFileDescriptor);
                                try {
                                    openFileDescriptor.close();
                                } catch (Exception e) {
                                }
                                checkpoint.invoke();
                                // After the write, confirms the cached file still matches the
                                // size, descriptor and boxes recorded when it was opened.
                                ProfileUtils.verifyUnchanged(sharedAsset.sizeBytes, sharedAsset.fileDescriptor, sharedAsset.boxes, file);
                            } catch (Throwable th) {
                                try {
                                    throw th;
                                } finally {
                                    MediaUtils2.closeQuietly(sharedAsset, th);
                                }
                            }
                            MediaUtils2.closeQuietly(sharedAsset, null);
                            ReleaseLatchStep.DigestTarget written = new ReleaseLatchStep.DigestTarget();
                            // verifyDocument reads the saved document into written. Either a byte
                            // count or a sha256 differing from settings raises
                            // asset_content_mismatch.
                            session.verifyDocument(uri, written, cancellation, checkpoint);
                            if (written.byteCount != settings.byteCount || !written.sha256().equals(settings.sha256)) {
                                throw new CopyException("asset_content_mismatch", "Saved document differs from its preparation",
                                        "document_verify", true, null, false, 240);
                            }
                            return displayName;
                        }
                        throw new CopyException("source_document_unavailable", "Document display name unavailable", "document_picker", false, null, false, 248);
                    }
                    throw new CopyException("source_document_unavailable", "Document metadata unavailable", "document_picker", false, null, false, 248);
                }
            }

            throw new CopyException("source_document_unavailable", "Picker did not grant an openable single document", "document_picker", false, null, false, 248);
        } catch (Throwable th2) {
            // Every throwable, checked or not, is rethrown as itself, so a CopyException or
            // IOException reaches the caller unwrapped.
            throw rethrowUnchecked(th2);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, and the erased cast lets a checked
     * throwable escape without being declared. The method never returns normally, and the return
     * type exists only so callers can write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
