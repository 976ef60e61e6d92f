/*
 * Has a single abstract method, so an implementation can be written as a lambda.
 */
package unnamed;

/** Cleans up after a failed step: the step, its asset (or null), and the error's code and detail. */
public interface ResourceReleaser {
    void invoke(StepInput input, Object asset, int errorCode, String errorDetail);
}
