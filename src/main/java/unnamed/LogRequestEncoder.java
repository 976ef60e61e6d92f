package unnamed;

import java.io.IOException;
import java.util.ArrayList;

public final class LogRequestEncoder implements ValueEncoder {

    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();

    public static final FieldName logRequestDescriptor;

    static {
        logRequestDescriptor = FieldName.of("logRequest");
    }

    /**
     * Writes the batch's request list under the "logRequest" field. The source must be a
     * LogBatchData, or the cast fails.
     */
    @Override
    public final void encode(Object source, Object target) throws IOException {
        LogBatch logRequest = (LogBatch) source;
        DataWriter writer = (DataWriter) target;

        LogBatchData batch = (LogBatchData) logRequest;
        ArrayList logRequestList = batch.requests;

        writer.add(logRequestDescriptor, logRequestList);
    }
}
