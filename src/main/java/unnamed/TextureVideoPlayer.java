/*
 * Holds the mutable state of one video preview drawn on a TextureView: surface objects, timing
 * values, prepared and released flags and a pending seek, alongside identity and display data
 * fixed in the constructor and helper state objects created with the instance.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

public final class TextureVideoPlayer {
   public long startTimeMs;
   public TextureView textureView;
   public PreviewFrameLayout previewLayout;
   public SurfaceTextureBinder textureBinder;
   public String source;
   public VideoSize videoSize;
   public SurfaceTexture surfaceTexture;
   public Surface surface;
   public long frameTimeMs;
   public boolean prepared;
   public boolean released;
   /**
    * Null means no seek is waiting; the boxed Long keeps absence distinct from a seek to zero.
    */
   public Long pendingSeekMs;
   public final String id;
   public final ShareRecord record;
   public final String url;
   public final DisplayInfo displayInfo;
   public final PlaybackState playbackState = new PlaybackState();
   /**
    * Mutable failure reason that starts as decode_failed.
    */
   public String errorReason = "decode_failed";
   public final PreviewDraftState draftState = new PreviewDraftState();
   public final FramePairState eventSink = new FramePairState();
   /**
    * Set by the first texture update after it was cleared, so that update is logged once.
    */
   public boolean isPlaying;
   public final TimestampSnapshot timestamps = new TimestampSnapshot();

   /**
    * Only the identity and display fields are set here; view, surface, timing and flag fields
    * start as null, 0 or false.
    */
   public TextureVideoPlayer(String id, ShareRecord record, String url, DisplayInfo displayInfo) {
    this.id = id;
    this.record = record;
    this.url = url;
    this.displayInfo = displayInfo;
   }
}
