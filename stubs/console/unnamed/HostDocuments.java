// Stand-in for the phone's shared storage as its documents provider serves it, and for the system
// picker's answer to a CREATE_DOCUMENT request: a folder of this machine, part of the host stand-in.
package unnamed;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The storage app's documents provider (another app: its own package and uid). A document is a file
 * of the storage folder, made for each device and removed with it; its id is the file's name. Only
 * what the program's calls reach: a document's columns and opening it.
 */
public final class HostDocuments extends DocumentsProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static HostDocuments device;
    private File folder;
    /** The MIME type each document was created with, by id. */
    private final Map<String, String> types = new ConcurrentHashMap<>();

    /** Installs the storage app's provider on the device. */
    static void install(ShadowPackageManager packages) {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.packageName = "com.android.externalstorage";
        info.name = HostDocuments.class.getName();
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Another uid than the program's, which is this machine's user's.
        info.applicationInfo.uid = android.os.Process.myUid() + 1;
        packages.addOrUpdateProvider(info);
        packages.addIntentFilterForProvider(new ComponentName(info.packageName, info.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        device = Robolectric.buildContentProvider(HostDocuments.class).create(info).get();
    }

    /**
     * The system picker's answer to an ACTION_CREATE_DOCUMENT request: a new document of the title
     * and type asked in the storage folder (a taken name gets a number, "clip (1).mp4"), its URI
     * granted read, write and persistable as the picker grants it.
     */
    public static Intent pick(Intent request) throws IOException {
        if (!Intent.ACTION_CREATE_DOCUMENT.equals(request.getAction())) {
            throw new IllegalArgumentException("not a document creation: " + request.getAction());
        }
        String title = request.getStringExtra(Intent.EXTRA_TITLE);
        int dot = title.lastIndexOf('.') > 0 ? title.lastIndexOf('.') : title.length();
        File file = new File(device.folder, title);
        for (int n = 1; !file.createNewFile(); n++) {
            file = new File(device.folder, title.substring(0, dot) + " (" + n + ")" + title.substring(dot));
        }
        device.types.put(file.getName(), request.getType());
        return new Intent().setData(DocumentsContract.buildDocumentUri(AUTHORITY, file.getName()))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

    /** The file of this machine that holds a document of the device's storage. */
    public static File file(Uri document) {
        return new File(device.folder, DocumentsContract.getDocumentId(document));
    }

    @Override
    public boolean onCreate() {
        folder = RuntimeEnvironment.getTempDirectory().createIfNotExists("storage").toFile();
        return true;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        File file = new File(folder, documentId);
        if (!file.isFile()) {
            throw new FileNotFoundException(documentId);
        }
        // The document has no last-modified column, and a writable file flags only write support.
        // Android's storage provider also reports the modification time and delete and rename
        // support.
        Map<String, Object> row = Map.of(Document.COLUMN_DOCUMENT_ID, documentId, Document.COLUMN_DISPLAY_NAME, file.getName(),
                Document.COLUMN_MIME_TYPE, types.getOrDefault(documentId, "application/octet-stream"),
                Document.COLUMN_SIZE, file.length(), Document.COLUMN_FLAGS, file.canWrite() ? Document.FLAG_SUPPORTS_WRITE : 0);
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : row.keySet().toArray(new String[0]));
        MatrixCursor.RowBuilder builder = cursor.newRow();
        for (String column : cursor.getColumnNames()) {
            builder.add(row.get(column));
        }
        return cursor;
    }

    /** Robolectric's resolver calls the pre-O query form; the platform's resolver calls the Bundle one. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
            CancellationSignal signal) {
        return query(uri, projection, (Bundle) null, signal);
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(folder, documentId), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        // The picker stand-in browses no roots.
        throw new UnsupportedOperationException("queryRoots");
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) {
        // Listing a folder's documents throws here, where Android's storage provider returns the
        // folder's children.
        throw new UnsupportedOperationException("queryChildDocuments");
    }
}
