/*
 * Supplies a long time value; ZERO is a shared PostTaskAction built with 0.
 */
package unnamed;

public interface TimestampSource {
   PostTaskAction ZERO = new PostTaskAction(0L);

   long get();
}
