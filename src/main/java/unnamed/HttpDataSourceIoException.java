/*
 * Wraps IO failures from an HTTP data source with an error code and a dataType, choosing the code
 * from the cause's class or message.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

public class HttpDataSourceIoException extends StatusIOException {
    public final int dataType;

    public HttpDataSourceIoException(IOException cause, int errorCode, int dataType) {
        // Code 2000 becomes 2001 only when dataType is 1.
        super(cause, errorCode == 2000 && dataType == 1 ? 2001 : errorCode);
        this.dataType = dataType;
    }

    public static HttpDataSourceIoException createFromIOException(IOException cause, int dataType) {
        int errorCode;
        String message = cause.getMessage();
        // SocketTimeoutException extends InterruptedIOException, so it must be tested first or
        // timeouts would get 1004.
        if (cause instanceof SocketTimeoutException)
            errorCode = 2002;
        else if (cause instanceof InterruptedIOException)
            errorCode = 1004;
        else if (message != null && Marker.toLowerCase(message).matches("cleartext.*not permitted.*"))
            errorCode = 2007;
        else
            errorCode = 2001;
        // The cleartext case returns a StorageIoException with its own message, keeping the cause
        // and code 2007; dataType is not passed on.
        if (errorCode == 2007)
            return new StorageIoException("Cleartext HTTP traffic not permitted. See https://developer.android.com/guide/topics/media/issues/cleartext-not-permitted", cause, 2007);
        else
            return new HttpDataSourceIoException(cause, errorCode, dataType);
    }

    public HttpDataSourceIoException() {
        super(2008);
        dataType = 1;
    }

    public HttpDataSourceIoException(String message, IOException cause, int errorCode) {
        // Unlike the first constructor, 2000 becomes 2001 whatever the dataType, which is fixed at
        // 1 here.
        super(message, cause, errorCode == 2000 ? 2001 : errorCode);
        dataType = 1;
    }
}
