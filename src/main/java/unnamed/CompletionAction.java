/*
 * Removes the EMPTY settled-task entry from the controller's pending set. When that leaves the set
 * empty, it passes buildState's result to updateState with false as the second argument.
 */
package unnamed;

/**
 * Run when a pending task of a composition controller completes: the task is no longer pending,
 * and once none is, the controller takes its fresh state.
 */
public final class CompletionAction implements Runnable {
    public final CompositionController controller;

    public CompletionAction(CompositionController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        CompositionController controller = this.controller;
        controller.pendingTasks.remove(SettledTask.EMPTY);
        if (controller.pendingTasks.isEmpty()) {
            controller.updateState(controller.buildState(), false);
        }
    }
}
