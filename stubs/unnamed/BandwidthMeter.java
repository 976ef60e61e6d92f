// Stand-in for media3's BandwidthMeter interface (the player builder's bandwidth-meter supplier type).
package unnamed;

public interface BandwidthMeter {
}
