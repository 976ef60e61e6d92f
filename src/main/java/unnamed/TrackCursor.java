/*
 * Describes a chosen subset of one track group with its own indexing, plus callbacks for play
 * state, speed, discontinuities and rebuffering.
 */
package unnamed;

/**
 * A track selection seen as a cursor over a track group: its tracks (by index in the group), the
 * selected one, and the playback events it adapts to.
 */
public interface TrackCursor {
    TrackGroup group();

    /**
     * The number of tracks in the selection, which may be smaller than the group's length.
     */
    int length();

    AudioSource formatAt(int index);

    /** The index in the group of the selection's track at index. */
    int groupIndexAt(int index);

    /** The index in the selection of the group's track groupIndex, or -1. */
    int indexOf(int groupIndex);

    int selectedGroupIndex();

    AudioSource selectedFormat();

    void enable();

    void disable();

    void onPlayStateChanged(boolean playing);

    void onSpeedChanged(float speed);

    void onDiscontinuity();

    void onRebuffer();
}
