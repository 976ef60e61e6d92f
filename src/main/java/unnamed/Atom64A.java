/*
 * An immutable value: the constructor stores the orientation as given, without checking its range
 * or sign.
 */
package unnamed;

/**
 * Muxer metadata: the orientation (clockwise rotation in degrees) to write into the video track.
 */
public final class Atom64A implements CommandPayload {
    public final int orientation;

    public Atom64A(int orientation) {
        this.orientation = orientation;
    }
}
