/*
 * Holds a log request's two clock readings, its client info, an optional source number and name,
 * and its events. equals, hashCode and toString all read the same six fields, so they agree on
 * which requests match.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Value type: equality and hash cover all six fields plus the fixed QosLevel.DEFAULT tier.
 */
public final class SourceLogRequest extends AbstractLogRequest {
    public final ClientInfoAndroid clientInfo;
    public final ArrayList logEvents;
    public final Integer logSource;
    public final String logSourceName;
    public final long requestTimeMs;
    public final long requestUptimeMs;

    /**
     * Stores the fields exactly as given. The event list is kept by reference, so later changes to
     * that list also change equality and the hash.
     */
    public SourceLogRequest(long j, long j2, ClientInfoAndroid clientInfoAndroid, Integer num, String str, ArrayList arrayList) {
        this.requestTimeMs = j;
        this.requestUptimeMs = j2;
        this.clientInfo = clientInfoAndroid;
        this.logSource = num;
        this.logSourceName = str;
        this.logEvents = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof AbstractLogRequest) {
            SourceLogRequest other = (SourceLogRequest) (AbstractLogRequest) obj;
            Integer num = this.logSource;
            String str = this.logSourceName;
            // logSource and logSourceName may be null; clientInfo and logEvents must not be.
            if (this.requestTimeMs == other.requestTimeMs && this.requestUptimeMs == other.requestUptimeMs && this.clientInfo.equals(other.clientInfo) && (num == null ? other.logSource == null : num.equals(other.logSource)) && (str == null ? other.logSourceName == null : str.equals(other.logSourceName)) && this.logEvents.equals(other.logEvents) && QosLevel.DEFAULT.equals(QosLevel.DEFAULT)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Integer overflow wraps during these steps. For example, with requestTimeMs 0 the first
        // step is (0 ^ 1000003) * 1000003, and every later field goes into that running product.
        long j = this.requestTimeMs;
        long j2 = this.requestUptimeMs;
        // Each field is XORed in, then multiplied by 1000003. Longs fold their high and low halves
        // first, e.g. 2^32+1 folds to 0.
        int hashCode = ((((((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ ((int) (j2 ^ (j2 >>> 32)))) * 1000003) ^ this.clientInfo.hashCode()) * 1000003) ^ (this.logSource == null ? 0 : this.logSource.hashCode());
        String str = this.logSourceName;
        // Because * binds tighter than ^, the last step is (h * 1000003) ^
        // QosLevel.DEFAULT.hashCode(). The tier's hash is therefore XORed in after the final
        // multiply, not before it.
        return ((((hashCode * 1000003) ^ (str != null ? str.hashCode() : 0)) * 1000003) ^ this.logEvents.hashCode()) * 1000003 ^ QosLevel.DEFAULT.hashCode();
    }

    @Override
    public final String toString() {
        // qosTier is always QosLevel.DEFAULT.
        return "LogRequest{requestTimeMs=" + this.requestTimeMs + ", requestUptimeMs=" + this.requestUptimeMs + ", clientInfo=" + this.clientInfo + ", logSource=" + this.logSource + ", logSourceName=" + this.logSourceName + ", logEvents=" + this.logEvents + ", qosTier=" + QosLevel.DEFAULT + "}";
    }
}
