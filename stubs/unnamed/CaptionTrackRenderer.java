// Stand-in for media3's TextRenderer (androidx.media3.exoplayer.text), as the code names it; no text track is rendered here.
package unnamed;

/** The caption renderer's slot: the track type and the end position of a final stream. */
public abstract class CaptionTrackRenderer extends RendererBase {
    /** End of the final stream, in microseconds; unset until the stream is marked final. */
    public long streamEndPosition = -9223372036854775807L;

    public CaptionTrackRenderer() {
        super(3);
    }
}
