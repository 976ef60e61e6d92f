/*
 * Declares lookups between sample indexes, their timestamps and keyframe lists.
 */
package unnamed;

import java.util.List;

public interface SampleIndex {

    int getSampleCount();

    List getKeyframes(long timeUs);

    long getTimeUs(int index);

    int indexForTimeUs(long timeUs);
}
