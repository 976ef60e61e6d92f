/*
 * Reports zero windows and zero periods, so any index-based lookup throws
 * IndexOutOfBoundsException.
 */
package unnamed;

/** A {@link StreamState} with no windows and no periods. */
public final class EmptyTimeline extends StreamState {
  @Override
  public final int getWindowCount() {
    return 0;
  }

  @Override
  public final TimelineWindow getWindow(
      int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
    throw new IndexOutOfBoundsException();
  }

  @Override
  public final int getPeriodCount() {
    return 0;
  }

  @Override
  public final Period getPeriod(int periodIndex, Period period, boolean setIds) {
    throw new IndexOutOfBoundsException();
  }

  @Override
  public final int getIndexOfPeriod(Object uid) {
    // No period exists, so no uid can match, and -1 marks the miss for every input.
    return -1;
  }

  @Override
  public final Object getUidOfPeriod(int periodIndex) {
    throw new IndexOutOfBoundsException();
  }
}
