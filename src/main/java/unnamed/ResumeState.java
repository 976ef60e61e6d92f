/*
 * A singleton marker compared by identity; the private constructor keeps NONE the only instance.
 */
package unnamed;

/** State of a cancellable continuation that has neither been resumed nor cancelled yet. */
public final class ResumeState {
    public static final ResumeState NONE = new ResumeState();

    private ResumeState() {
    }

    @Override
    public String toString() {
        return "Active";
    }
}
