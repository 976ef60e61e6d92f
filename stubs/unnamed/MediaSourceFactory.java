// Stand-in for the player builder's default component suppliers (media3 ExoPlayer.Builder lambdas: media source factory, load control, bandwidth meter), which no registry serves.
package unnamed;

/**
 * One supplier of the player's default components; kind says which component it stands for.
 */
public final class MediaSourceFactory {
    public final int kind;

    public MediaSourceFactory(int kind) {
        this.kind = kind;
    }
}
