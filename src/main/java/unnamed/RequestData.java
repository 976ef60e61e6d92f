/*
 * Tracks one handoff's progress in a volatile string, so another thread reading it sees the latest
 * step.
 */
package unnamed;

/**
 * The progress of one configured-target share handoff: the state it has reached (prepared,
 * launched, ...), reported with a failure so the caller knows how far the handoff got.
 */
public final class RequestData {
    public volatile String handoffState;

    public RequestData() {
        this.handoffState = "not_launched";
    }

    /**
     * Runs the handoff launch; the state records whether the target app was being started or has
     * been started when a failure is reported. The follow-up runs after a successful launch.
     */
    public final void launch(kotlin.jvm.functions.Function0 launch, kotlin.jvm.functions.Function0 after) {
        this.handoffState = "launching";
        // If launch throws, the state stays at launching and after never runs.
        launch.invoke();
        this.handoffState = "launched";
        // The state is already launched here, so a failure thrown by after is reported as
        // happening after the launch.
        after.invoke();
    }
}
