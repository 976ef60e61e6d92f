/*
 * Groups, in final fields, one track's parsed boxes and header values for the moov rewrite; the
 * lists are held by reference, not copied.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One track of a moov box being rewritten: its trak box and children, its tkhd box, ID and
 * duration, handler type, media timescale and duration, and its sample table boxes.
 */
public final class EditableTrack {
    public final Mp4Box trakBox;
    public final ArrayList<Mp4Box> children;
    public final Mp4Box trackHeaderBox;
    public final long trackId;
    public final long duration;
    public final String handler;
    /**
     * A pair of the media timescale and the media duration.
     */
    public final KeyValue<Long, Long> mediaHeader;
    public final ArrayList<Mp4Box> sampleTable;

    public EditableTrack(Mp4Box trakBox, ArrayList<Mp4Box> children, Mp4Box trackHeaderBox, long trackId, long duration,
            String handler, KeyValue<Long, Long> mediaHeader, ArrayList<Mp4Box> sampleTable) {
        this.trakBox = trakBox;
        this.children = children;
        this.trackHeaderBox = trackHeaderBox;
        this.trackId = trackId;
        // The duration read from the tkhd box, kept apart from the media duration in mediaHeader.
        this.duration = duration;
        this.handler = handler;
        this.mediaHeader = mediaHeader;
        this.sampleTable = sampleTable;
    }
}
