/*
 * A stateless encoder that writes the list of batched log requests under the single field name
 * logRequest, using the descriptor built once at class load.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

public final class LogRequestEncoder implements ValueEncoder {

    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();

    public static final FieldDescriptor logRequestDescriptor;

    static {
        logRequestDescriptor = FieldDescriptor.of("logRequest");
    }

    @Override
    public final void encode(Object source, Object target) throws IOException {
        LogRequest logRequest = (LogRequest) source;
        DataWriter writer = (DataWriter) target;

        // The incoming LogRequest is cast to BatchedLogRequest, so any other LogRequest subtype
        // fails here with a ClassCastException.
        BatchedLogRequest batch = (BatchedLogRequest) logRequest;
        ArrayList logRequestList = batch.logRequests;

        writer.add(logRequestDescriptor, logRequestList);
    }
}
