/*
 * HttpDataSourceIoException subtype that passes message, cause and int straight to its superclass.
 */
package unnamed;

import java.io.IOException;

public final class StorageIoException extends HttpDataSourceIoException {
    public StorageIoException(String message, IOException iOException, int i) {
        super(message, iOException, i);
    }
}
