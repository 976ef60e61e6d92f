/*
 * Streams content from a URI into a local file in 64 KiB chunks, through a resolver taken from the
 * context once at construction.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes cache copies of content the app was handed: copyUriToFile reads the content behind a
 * content or file URI through the ContentResolver and writes it to the given file, replacing what
 * was there, and syncs it to disk before returning. A URI that cannot be opened fails with
 * FileNotFoundException.
 */
public final class CacheFactory {
    public final ContentResolver resolver;

    public CacheFactory(Context context) {
        this.resolver = context.getContentResolver();
    }

    public final void copyUriToFile(Uri uri, File file) throws IOException {
        InputStream input = resolver.openInputStream(uri);
        if (input == null) {
            throw new FileNotFoundException("Cannot open " + uri);
        }
        // Passing append false truncates the target file. The resources close in reverse order,
        // the file first, even when a read or write throws; in that case the file keeps whatever
        // was already written.
        try (InputStream in = input; FileOutputStream out = new FileOutputStream(file, false)) {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            // Flushing and then syncing the descriptor forces the bytes to the device before
            // close, so they are stored once the method returns normally.
            out.getFD().sync();
        }
    }
}
