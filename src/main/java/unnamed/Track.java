/*
 * Value type for one track taken from an MP4 box tree, holding the box, its children, the header
 * box, id, duration, handler type, media entry and sample tables. Equality compares all eight
 * fields, hashing mixes them in the same order with multiplier 31, and toString prints them all.
 * Lists are stored and returned as the same ArrayList instances, not copies.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Track {

    public final Mp4Box box;
    public final ArrayList kids;
    public final Mp4Box trackHeader;
    public final long trackId;
    public final long duration;
    public final String handlerType;
    public final KeyValue media;
    public final ArrayList sampleTables;

    public Track(
        Mp4Box box,
        ArrayList kids,
        Mp4Box trackHeader,
        long trackId,
        long duration,
        String handlerType,
        KeyValue media,
        ArrayList sampleTables
    ) {
        this.box = box;
        this.kids = kids;
        this.trackHeader = trackHeader;
        this.trackId = trackId;
        this.duration = duration;
        this.handlerType = handlerType;
        this.media = media;
        this.sampleTables = sampleTables;
    }

    public final long getDuration() {
        return duration;
    }

    public final long getTrackId() {
        return trackId;
    }

    /**
     * Returns the stored list itself, so callers can change the track's contents.
     */
    public final List getKids() {
        return kids;
    }

    public final KeyValue getMedia() {
        return media;
    }

    public final List getSampleTables() {
        return sampleTables;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Track)) return false;
        Track track = (Track) other;
        // equals is called on each reference field directly, so every reference field must be
        // non-null or this throws NullPointerException.
        return box.equals(track.box) &&
            kids.equals(track.kids) &&
            trackHeader.equals(track.trackHeader) &&
            trackId == track.trackId &&
            duration == track.duration &&
            handlerType.equals(track.handlerType) &&
            media.equals(track.media) &&
            sampleTables.equals(track.sampleTables);
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 31 before adding the next field, and HashUtils folds in the long
        // and string fields.
        int result = box.hashCode() * 31;
        result = (kids.hashCode() + result) * 31;
        result = (trackHeader.hashCode() + result) * 31;
        result = HashUtils.hashLong(trackId, result, 31);
        result = HashUtils.hashString(HashUtils.hashLong(duration, result, 31), handlerType, 31);
        result = (media.hashCode() + result) * 31;
        return sampleTables.hashCode() + result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Track(box=");
        builder.append(box);
        builder.append(", kids=");
        builder.append(kids);
        builder.append(", tkhd=");
        builder.append(trackHeader);
        builder.append(", id=");
        builder.append(trackId);
        HashUtils.appendLong(builder, ", duration=", duration, ", handler=");
        return builder.append(handlerType).append(", media=").append(media).append(", tables=").append(sampleTables)
            .append(")").toString();
    }
}
