/*
 * Records one MP4 box's type, byte offsets and nesting depth as found during a scan.
 */
package unnamed;

/**
 * An MP4 box found while scanning: its type, where it starts, where its content starts (after
 * the header), where it ends, and its nesting depth.
 */
public final class BoxHeader {
    public final String type;
    public final long start;
    public final long contentStart;
    public final long end;
    public final int depth;

    public BoxHeader(String type, long start, long contentStart, long end, int depth) {
        this.type = type;
        this.start = start;
        this.contentStart = contentStart;
        this.end = end;
        this.depth = depth;
    }

    public long contentSize() {
        // The header is excluded: a box running from 100 to 140 whose content starts at 108 has a
        // content size of 32.
        return end - contentStart;
    }

    @Override
    public String toString() {
        return type + "@" + start + ".." + end;
    }
}
