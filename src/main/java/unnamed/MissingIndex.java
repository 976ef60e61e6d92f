/*
 * Task with index -1, shared through the static missing instance.
 */
package unnamed;

public final class MissingIndex extends Task {
   public static final MissingIndex missing = new MissingIndex(-1);

   public MissingIndex(int index) {
      super(index);
   }
}
