package unnamed;

/** Changes the windows and periods a wrapped stream state reports. */
public interface StateTransform {
    /** Adjusts window as the wrapped state filled it; returns the window. */
    TimelineWindow transformWindow(TimelineWindow window);

    /** Adjusts period as the wrapped state filled it; returns the period. */
    Period transformPeriod(Period period);
}
