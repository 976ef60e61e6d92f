// Stand-in for the Play Billing library's internal response-code enum (BillingClient.BillingResponseCode names), which no registry serves.
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The billing response codes by name; BY_VALUE finds the name of a code. */
public enum ResponseCodeName {
    RESPONSE_CODE_UNSPECIFIED(-999),
    SERVICE_TIMEOUT(-3),
    FEATURE_NOT_SUPPORTED(-2),
    SERVICE_DISCONNECTED(-1),
    OK(0),
    USER_CANCELED(1),
    SERVICE_UNAVAILABLE(2),
    BILLING_UNAVAILABLE(3),
    ITEM_UNAVAILABLE(4),
    DEVELOPER_ERROR(5),
    ERROR(6),
    ITEM_ALREADY_OWNED(7),
    ITEM_NOT_OWNED(8),
    NETWORK_ERROR(12);

    public static final Map<Integer, ResponseCodeName> BY_VALUE;

    static {
        Map<Integer, ResponseCodeName> byValue = new HashMap<>();
        for (ResponseCodeName name : values()) {
            byValue.put(name.code, name);
        }
        BY_VALUE = Collections.unmodifiableMap(byValue);
    }

    public final int code;

    ResponseCodeName(int code) {
        this.code = code;
    }
}
