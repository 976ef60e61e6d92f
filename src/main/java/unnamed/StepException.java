/*
 * Checked exception that copies the StepError's code and detail into its own fields instead of
 * keeping the StepError. The message joins the stage and the detail, and exception serves as both
 * the cause and a public field.
 */
package unnamed;

/** A step that failed at a stage: the stage, the mapped error's code and detail, and the cause. */
public final class StepException extends Exception {
    public final DecoderStage stage;
    public final int errorCode;
    public final String errorDetail;
    public final Exception exception;

    public StepException(DecoderStage stage, StepError error, Exception exception) {
        super("Step failed at " + stage + ": " + error.detail, exception);
        this.stage = stage;
        this.errorCode = error.code;
        this.errorDetail = error.detail;
        this.exception = exception;
    }
}
