/*
 * Holds one SparseArray keyed by event flag; callers add and clear entries themselves.
 */
package unnamed;

import android.util.SparseArray;

/** Collects the playback events of one round, with the event time of each event flag. */
public final class PlaybackEventCollector {
    public final SparseArray eventTimes = new SparseArray();
}
