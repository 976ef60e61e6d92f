/*
 * Immutable pair of the finished StepInput and its asset; toString nests the input's own toString
 * inside its text.
 */
package unnamed;

/** The step that finished in GainmapUtils.executeSteps and the asset it made. */
public final class StepResult {
    public final StepInput input;
    public final Object asset;

    public StepResult(StepInput input, Object asset) {
        this.input = input;
        this.asset = asset;
    }

    @Override
    public String toString() {
        return "StepResult(input=" + input + ", asset=" + asset + ')';
    }
}
