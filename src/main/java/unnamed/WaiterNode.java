package unnamed;

public final class WaiterNode {

   /**
    * Built with the no-thread constructor, so no thread is registered on it.
    */
   public static final WaiterNode SENTINEL = new WaiterNode(0);

   public volatile WaiterNode next;

   public volatile Thread thread;

   /**
    * Registers the constructing thread as this node's waiter.
    */
   public WaiterNode() {
      FeatureFlags.INSTANCE.putThread(this, Thread.currentThread());
   }

   // Builds a node without registering the current thread.
   public WaiterNode(int ignored) {}
}
