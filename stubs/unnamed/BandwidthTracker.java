// Stand-in for media3's DefaultBandwidthMeter (the player's default bandwidth meter), which no registry serves; it keeps no estimate here.
package unnamed;

public final class BandwidthTracker implements BandwidthMeter {
    public BandwidthTracker() {
    }
}
