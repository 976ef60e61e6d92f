/*
 * Holds the current bandwidth estimate, seeded from initialBitrateEstimates at construction,
 * alongside Estimator, a weighted sliding median capped at 2000 weight units. Estimator keeps its
 * samples oldest first so it can trim them, and sorts a copy by value only when asked for a
 * median. onSample records the last reported estimate and onSourceInfoRefreshed records the last
 * timeline; neither changes bitrateEstimate.
 */
package unnamed;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Estimates network bandwidth from finished transfers: bits per second of each sample, weighted
 * by the square root of its size, with the median of the last 2000 weight units as the estimate.
 * The initial estimates map network types to bits per second. Under the same name, the caller
 * told when a media source's timeline is refreshed.
 */
public final class CachePool implements TransferListener {
    /** The default initial estimates per network type (none: the 1000000 bit/s fallback is used). */
    public static final ColorTransfer defaultEntries = ColorTransfer.EMPTY;
    /** Initial Wi-Fi bitrate estimates per network quality group (best first), bits per second. */
    public static final EstimateTable DEFAULT_ESTIMATES =
        new EstimateTable(4800000L, 3100000L, 2100000L, 1500000L, 800000L);
    public static CachePool instance;

    /** A weighted sliding median. */
    public static final class Estimator {
        private static final class Sample {
            final float value;
            int weight;

            Sample(float value, int weight) {
                this.value = value;
                this.weight = weight;
            }
        }

        /**
         * Upper bound on totalWeight; after every addSample, the sum of the sample weights is at
         * most this value.
         */
        private final int maxWeight;
        private final List<Sample> samples = new ArrayList<>();
        /**
         * Always equals the sum of weight over samples; addSample keeps the two in step whenever
         * it adds, shrinks or drops a sample.
         */
        private int totalWeight;

        public Estimator(int maxWeight) {
            this.maxWeight = maxWeight;
        }

        public void addSample(float value, int weight) {
            samples.add(new Sample(value, weight));
            totalWeight += weight;
            // Trims from the oldest end. With maxWeight 2000 and weights 1500 then 800, the total
            // is 2300 and the excess 300, so the oldest sample shrinks to 1200 and the total falls
            // back to 2000. A sample no heavier than the excess is removed whole, and the loop
            // repeats.
            while (totalWeight > maxWeight && !samples.isEmpty()) {
                int excess = totalWeight - maxWeight;
                Sample oldest = samples.get(0);
                if (oldest.weight <= excess) {
                    totalWeight -= oldest.weight;
                    samples.remove(0);
                } else {
                    oldest.weight -= excess;
                    totalWeight -= excess;
                }
            }
        }

        /** The weighted median, or NaN with no samples. */
        public float estimate() {
            if (samples.isEmpty()) {
                return Float.NaN;
            }
            // Sorting a copy leaves samples in arrival order, which the trimming in addSample
            // depends on.
            List<Sample> sorted = new ArrayList<>(samples);
            Collections.sort(sorted, (a, b) -> Float.compare(a.value, b.value));
            float desiredWeight = 0.5f * totalWeight;
            int accumulated = 0;
            for (Sample sample : sorted) {
                accumulated += sample.weight;
                // Returns the first value whose running weight reaches half the total: values 1,
                // 5, 9 with weights 1, 1, 2 give a total of 4 and a target of 2, so 5 is returned.
                if (accumulated >= desiredWeight) {
                    return sample.value;
                }
            }
            return sorted.get(sorted.size() - 1).value;
        }
    }

    public final Context context;
    public final HashMap initialBitrateEstimates;
    public final Estimator estimator = new Estimator(2000);
    public int activeTransfers;
    public long sampleStartMs;
    public long sampleBytes;
    public long totalElapsedMs;
    public long totalBytes;
    public long bitrateEstimate;
    /**
     * Long.MIN_VALUE marks that no sample has been reported yet.
     */
    public long lastReportedBitrateEstimate = Long.MIN_VALUE;
    public StreamState lastTimeline;

    public CachePool(Context context, HashMap initialBitrateEstimates) {
        this.context = context;
        this.initialBitrateEstimates = initialBitrateEstimates;
        // Autoboxing makes the key the Integer 0, and only a Long value is accepted; a missing
        // entry or a value of any other type keeps the 1000000 bit/s starting estimate.
        Object initial = initialBitrateEstimates.get(0);
        this.bitrateEstimate = initial instanceof Long ? (Long) initial : 1000000L;
    }

    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    /** A finished sample: elapsedMs long, bytes transferred, and the estimate after it. */
    public void onSample(int elapsedMs, long bytesTransferred, long bitrateEstimate) {
        // Only the reported estimate is kept; elapsedMs and bytesTransferred are not read.
        lastReportedBitrateEstimate = bitrateEstimate;
    }

    /** As a media source caller: the source's timeline changed. */
    public void onSourceInfoRefreshed(Object source, StreamState timeline) {
        // source is not read, and each call replaces the stored timeline.
        this.lastTimeline = timeline;
    }
}
