/*
 * A comparator that sorts formats in descending order of one property chosen by mode.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders formats: mode 1 by bitrate, highest first; otherwise by pixel count, highest first.
 */
public final class FormatComparator implements Comparator<AudioSource> {
    public final int mode;

    public FormatComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(AudioSource a, AudioSource b) {
        if (mode == 1) {
            // The arguments are reversed for descending order, so a bitrate of 1,000,000 sorts
            // before 500,000; any mode other than 1, 0 included, uses pixel count.
            return Integer.compare(b.getBitrate(), a.getBitrate());
        }
        return Integer.compare(b.getPixelCount(), a.getPixelCount());
    }
}
