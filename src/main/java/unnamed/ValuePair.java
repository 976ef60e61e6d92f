/*
 * Holds a MediaPeriodId and a MediaPeriod in two final fields as given.
 */
package unnamed;

public final class ValuePair {
    public final MediaPeriodId first;
    public final MediaPeriod   second;

    public ValuePair(MediaPeriodId key, MediaPeriod value) {
        this.first  = key;
        this.second = value;
    }
}
