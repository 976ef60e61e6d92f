package unnamed;

/**
 * Each build copies the three fields into a new ResponseStatus, so changing the builder afterwards
 * leaves statuses already built unchanged.
 */
public final class ResponseStatusBuilder {
    public int responseCode;
    public int subCode;
    public String debugMessage;

    public ResponseStatus build() {
        ResponseStatus status = new ResponseStatus();
        status.responseCode = responseCode;
        status.subCode = subCode;
        status.debugMessage = debugMessage;
        return status;
    }
}
