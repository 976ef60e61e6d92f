/*
 * Exposes one selection over a track group; positions in the selection (0 to length() - 1) and
 * positions in the group are separate, and getIndexInTrackGroup and indexOf convert between them.
 */
package unnamed;

/**
 * The tracks chosen from one track group, in order of preference; the selected one plays.
 */
public interface TrackSelection {
    TrackGroup getTrackGroup();

    int length();

    AudioSource getFormat(int index);

    int getIndexInTrackGroup(int index);

    int indexOf(int indexInTrackGroup);

    AudioSource getSelectedFormat();

    int getSelectedIndex();

    void enable();

    void disable();

    void onPlaybackSpeed(float speed);

    void onPlayingChanged(boolean isPlaying);
}
