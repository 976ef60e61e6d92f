package unnamed;

/**
 * Pairs a value array with a handler array of the same length, one entry per slot, all starting
 * null.
 */
public final class SlotTable {
   public final Object[] values;
   public final Slot[] handlers;

   public SlotTable(int size, SlotContext context) {
      super();
      this.values = new Object[size];
      this.handlers = new Slot[size];
   }
}
