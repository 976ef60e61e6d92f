/*
 * Immutable value pairing a generation with a serial number; equality requires both to match, and
 * the hash chains them with a factor of 31.
 */
package unnamed;

public final class Ticket {

   public final long generation;
   public final long serial;

   public Ticket(long generation, long serial) {
      this.generation = generation;
      this.serial = serial;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) return true;
      if (!(other instanceof Ticket)) return false;
      Ticket that = (Ticket) other;
      if (generation != that.generation) return false;
      return serial == that.serial;
   }

   @Override
   public int hashCode() {
      return Long.hashCode(generation) * 31 + Long.hashCode(serial);
   }

   @Override
   public String toString() {
      return "Ticket(generation=" + generation + ", serial=" + serial + ")";
   }
}
