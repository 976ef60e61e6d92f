/*
 * Holds a response code, sub-code and debug message, and renders them as text with the code's
 * symbolic name.
 */
package unnamed;

public final class ResponseStatus {

    public int responseCode;

    public int subCode;

    public String debugMessage;

    /**
     * Returns a builder, not a ResponseStatus, preset with sub-code 0 and an empty debug message.
     */
    public static ResponseStatusBuilder createDefault() {
        ResponseStatusBuilder responseStatus = new ResponseStatusBuilder();
        responseStatus.subCode = 0;
        responseStatus.debugMessage = "";

        return responseStatus;
    }

    @Override
    public String toString() {
        int code = responseCode;
        int ignored = LogHelper.count;
        java.util.Map codes = ResponseCodeName.BY_VALUE;
        Integer key = code;
        // A code missing from BY_VALUE prints as RESPONSE_CODE_UNSPECIFIED; a null debug message
        // prints as "null".
        return "Response Code: "
                + (!codes.containsKey(key) ? ResponseCodeName.RESPONSE_CODE_UNSPECIFIED : (ResponseCodeName) codes.get(key)).toString()
                + ", "
                + "Debug Message: "
                + debugMessage;
    }
}
