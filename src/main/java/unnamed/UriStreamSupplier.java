/*
 * Opens the selected Uri as an InputStream through the host activity's ContentResolver each time
 * it is invoked. A null stream is reported as permission_denied, and any exception is rethrown
 * unchanged.
 */
package unnamed;

import android.net.Uri;

import java.io.InputStream;

import kotlin.jvm.functions.Function0;

public final class UriStreamSupplier implements Function0 {
    public final int mode;
    public final SourceHostController controller;
    public final Uri uri;

    public UriStreamSupplier(SourceHostController controller, Uri uri, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.uri = uri;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        try {
            // Both modes run identical code.
            switch (this.mode) {
                case 0: {
                    InputStream openInputStream = this.controller.activity.getContentResolver().openInputStream(this.uri);
                    // ContentResolver.openInputStream can return null instead of throwing.
                    if (openInputStream == null) {
                        Failures.fail(0, "permission_denied", "Cannot read selected original source");
                    }
                    return openInputStream;
                }
                default: {
                    InputStream openInputStream2 = this.controller.activity.getContentResolver().openInputStream(this.uri);
                    if (openInputStream2 == null) {
                        Failures.fail(0, "permission_denied", "Cannot read selected original source");
                    }
                    return openInputStream2;
                }
            }
        } catch (Throwable thrown) {
            // Catching Throwable passes every failure out of invoke untouched,
            // FileNotFoundException and SecurityException included. rethrow never returns, so this
            // throw only ends the branch for Java's return rules.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions from openInputStream without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check takes place and the original exception is thrown as
        // it is.
        throw (T) thrown;
    }
}
