// Stand-in for the GPU texture the engine gives a platform view: it shows the frames the player stand-ins present.
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.FrameLayout;

import dev.local.videoeditor.MainActivity;

/**
 * A platform view's texture, as a hardware TextureView's: each frame a player releases into it is
 * latched (the frame's release time becomes the texture timestamp, which Robolectric's
 * SurfaceTexture lacks) and reported to the view as a texture update.
 */
public final class HostTexture extends SurfaceTexture {
    private long timestamp;

    private HostTexture(PreviewHandle view) {
        super(0);
        setOnFrameAvailableListener(texture -> {
            // The timestamp is stamped when the frame arrives, where Android's texture takes it on
            // updateTexImage.
            timestamp = view.session != null ? view.session.player.lastReleaseTimeNs : view.player.displayInfo.lastReleaseTimeNs;
            TextureView.SurfaceTextureListener listener = view.textureView.getSurfaceTextureListener();
            if (listener != null) {
                listener.onSurfaceTextureUpdated(texture);
            }
        });
    }

    /** Creates the platform view of TYPE with ARGS, attaches it to the activity's window and gives it a texture. */
    public static PreviewHandle view(MainActivity activity, String type, Object args) {
        PreviewHandle view = (PreviewHandle) activity.channels.viewFactories.get(type).createPreview(activity, args);
        activity.addContentView(view.getView(), new FrameLayout.LayoutParams(640, 360));
        HostTexture texture = new HostTexture(view);
        view.textureView.setSurfaceTexture(texture);
        view.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 640, 360);
        return view;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }
}
