package unnamed;

import java.util.concurrent.Executor;

public final class DelegatingExecutor implements Executor {
    public final int index;
    public final TaskScheduler handler;

    public DelegatingExecutor(TaskScheduler handler, int index) {
        this.index = index;
        this.handler = handler;
    }

    /**
     * Forwards each runnable to the scheduler given at construction.
     */
    @Override
    public final void execute(Runnable r) {
        int i = index;
        handler.schedule(r);
    }
}
