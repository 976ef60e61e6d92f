/*
 * Immutable pair of ints; the shared INVALID instance holds -1 in both.
 */
package unnamed;

public final class IntPair {
   public static final IntPair INVALID = new IntPair(-1, -1);
   public final int first;
   public final int second;

   public IntPair(int first, int second) {
      this.first = first;
      this.second = second;
   }
}
