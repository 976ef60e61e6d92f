// Stand-in for media3's GlEffect: a video effect the frame processor runs as a GL shader program (media3 effect library, which no registry serves).
package unnamed;

public interface FrameEffect extends VideoEffect {
    /** Whether the effect leaves frames of this size unchanged, so it can be skipped; by default it is not known to. */
    default boolean isNoOp(int inputWidth, int inputHeight) {
        return false;
    }
}
