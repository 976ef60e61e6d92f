/*
 * An abstract holder of per-input slots, the shared color info and the executor; subclasses decide
 * in drain and schedule how frames move on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Input frames waiting to be composed, one Slot per input. The first input fixes the color info
 * (inputColorInfo); activeIndex is the slot drained at once, others are scheduled.
 */
public abstract class FrameQueue {
    /** Runs queue work; skipIfReleased drops the work once the executor was released. */
    public interface TaskExecutor {
        void post(Runnable task, boolean skipIfReleased);
    }

    /**
     * A raw list holding one Slot per input; activeIndex indexes into it.
     */
    public final List slots = new ArrayList();
    public ColorInfo inputColorInfo;
    public Object timing;
    public int activeIndex;
    public TaskExecutor executor;

    /** Hands on the frames of the active slot. */
    public abstract void drain();

    /** Marks slot as having frames to hand on when its turn comes. */
    public abstract void schedule(Slot slot);
}
