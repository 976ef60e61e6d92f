/*
 * Wraps a list of log requests as one LogRequest whose equality and hash follow the wrapped list's
 * contents.
 */
package unnamed;

import java.util.ArrayList;

public final class BatchedLogRequest extends LogRequest
{

    public final ArrayList logRequests;

    public BatchedLogRequest(ArrayList logRequests)
    {
        this.logRequests = logRequests;
    }

    public final boolean equals(Object obj)
    {
        if ( obj == this)
        {
            return true;
        }
        if (obj instanceof BatchedLogRequest)
        {
            // Reuses obj to hold the other list, so equality reduces to ArrayList.equals, which
            // compares element by element in order.
            obj = ((BatchedLogRequest)obj).logRequests;
            return logRequests.equals(obj);
        } else
        {
            return false;
        }
    }

    public final int hashCode()
    {
        return logRequests.hashCode() ^ 0xf4243;
    }

    public final String toString()
    {
        return (new StringBuilder("BatchedLogRequest{logRequests=")).append(logRequests).append("}").toString();
    }
}
