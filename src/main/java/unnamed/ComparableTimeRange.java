/*
 * Holds a time range as start, end and duration. Ranges sort by start time, while equality and
 * hashing use all three values.
 */
package unnamed;

import java.util.Objects;

public final class ComparableTimeRange implements Comparable {

  public final long startTime;
  public final long endTime;
  public final long duration;

  public ComparableTimeRange(long startTime, long endTime, long duration) {
    this.startTime = startTime;
    this.endTime = endTime;
    this.duration = duration;
  }

  @Override
  public final int compareTo(Object o) {
    // The cast throws ClassCastException when the other object is not a ComparableTimeRange.
    ComparableTimeRange other = (ComparableTimeRange) o;
    // Ordering uses startTime alone, so ranges with the same start compare as 0 even when equals
    // is false.
    return Long.compare(this.startTime, other.startTime);
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ComparableTimeRange)) return false;
    ComparableTimeRange that = (ComparableTimeRange) o;
    return startTime == that.startTime &&
            endTime == that.endTime &&
            duration == that.duration;
  }

  @Override
  public final int hashCode() {
    // Uses the same three fields as equals, so equal ranges hash alike.
    return Objects.hash(startTime, endTime, duration);
  }

}
