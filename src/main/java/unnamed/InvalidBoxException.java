package unnamed;

/**
 * Thrown by the MP4 checks when a box is missing, duplicated or malformed; carries the id of the
 * failed check.
 */
public class InvalidBoxException extends Exception {
    public final String checkId;

    public InvalidBoxException(String checkId) {
        super(checkId);
        this.checkId = checkId;
    }
}
