/*
 * Plain mutable holder for a float ratio and two int fields, with no behavior.
 */
package unnamed;

public final class FrameMetrics {
    public float ratio;
    public int index;
    public int count;
}
