package unnamed;

/** A request refused with an error code (invalid_arguments, invalid_state, unsupported_feature, ...). */
public final class InvalidArgumentException extends Exception {
    public final String code;

    public InvalidArgumentException(String code) {
        super(code);
        this.code = code;
    }
}
