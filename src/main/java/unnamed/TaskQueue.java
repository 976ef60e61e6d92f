/*
 * Holds a scheduler given at construction and a default handler; lock and pendingTasks are static,
 * so every instance shares them.
 */
package unnamed;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function1;

public final class TaskQueue {
   public static final Object lock = new Object();
   public final Function1 handler = DefaultHandler.INSTANCE;
   public final CorruptionHandler scheduler;
   public static final LinkedHashSet pendingTasks = new LinkedHashSet();

   public TaskQueue(CorruptionHandler scheduler) {
      this.scheduler = scheduler;
   }
}
