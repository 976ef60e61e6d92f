// Stand-in for androidx.window's WindowMetricsCalculator default (the calculator handed out when no decorator is set), which no registry serves.
package unnamed;

public final class WindowMetricsDefaults {
    public static final WindowMetricsDefaults defaultMode = new WindowMetricsDefaults();

    private WindowMetricsDefaults() {
    }
}
