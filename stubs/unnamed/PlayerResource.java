// Stand-in for the shared resource a media3 player is built with (its load control/bandwidth side, from ExoPlayer.Builder's supplier), which no registry serves.
package unnamed;

public final class PlayerResource {
}
