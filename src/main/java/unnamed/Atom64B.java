/*
 * An immutable value holding one coordinate pair as floats; the constructor stores both as given,
 * without range checks.
 */
package unnamed;

/**
 * Muxer metadata: the location (latitude and longitude in degrees) to write into the file.
 */
public final class Atom64B implements CommandPayload {
    public final float latitude;
    public final float longitude;

    public Atom64B(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
