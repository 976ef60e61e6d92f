/*
 * Immutable record of a payload and two flags, fixed at construction; toString shows all three,
 * for example StepInput(payload=x, ready=true, checked=false).
 */
package unnamed;

/** One candidate step of GainmapUtils.executeSteps: its payload and whether it is ready and checked. */
public final class StepInput {
    public final Object payload;
    public final boolean ready;
    public final boolean checked;

    public StepInput(Object payload, boolean ready, boolean checked) {
        this.payload = payload;
        this.ready = ready;
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "StepInput(payload=" + payload + ", ready=" + ready + ", checked=" + checked + ')';
    }
}
