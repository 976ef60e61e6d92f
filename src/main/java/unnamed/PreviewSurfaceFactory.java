/*
 * Builds a TextureView preview in one of two paths chosen by the mode set at construction. Mode 0
 * uses the host's preview session: if its frame clock is open, it resets the clock, gives the view
 * a new TextureOwner, wires a SurfaceTextureBinder and returns a handle; if the clock is released
 * it reports failure. Any other mode reads previewId from the arguments, looks up that preview's
 * player and detaches it, then wraps a new TextureView in a PreviewFrameLayout. It wires the
 * binder and a layout listener, attaches an existing surface texture at once, registers the player
 * and returns a handle for the layout.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.Map;

public final class PreviewSurfaceFactory {
    public int mode;
    public AssetStore host;

    public PreviewSurfaceFactory(AssetStore store, int kind) {
        this();
        mode = kind;
        // Both branches store the host in the same way, so kind only affects the path
        // createPreview later takes.
        switch (kind) {
            case 1:
                ModuleInit instance = ModuleInit.INSTANCE;
                host = store;
                break;
            default:
                instance = ModuleInit.INSTANCE;
                host = store;
                break;
        }
    }

    public PreviewSurfaceFactory() {
        super();
        ModuleInit instance = ModuleInit.INSTANCE;
    }

    public final NativeView createPreview(Context context, Object args) {
        int mode = this.mode;
        AssetStore host = this.host;
        PreviewHandle participantParams;
        TextureView textureView;

        SurfaceTexture flowStreamTransformer = null;
        context.getClass();
        // Mode 0 takes the session path, and every other mode takes the previewId path.
        switch (mode) {
            case 0: {
                PreviewSession session = host.previewSession;
                session.getClass();

                textureView = new TextureView(session.context);
                FrameClock clock1 = session.frameClock;
                clock1.getClass();

                // The old owner is dropped and pending frames are cleared before the new owner is
                // made, so nothing queued for a previous view remains.
                if (!clock1.released) {
                    clock1.textureOwner = null;
                    clock1.reset();
                    clock1.pendingFrames.clear();
                    TextureOwner textureOwner = new TextureOwner(15, textureView);
                    clock1.textureOwner = textureOwner;
                    session.surfaceOwner = textureOwner;
                    SurfaceTextureBinder surfaceTextureBinder1 = new SurfaceTextureBinder(textureView, session, textureOwner);
                    textureView.setSurfaceTextureListener(surfaceTextureBinder1);
                    participantParams = new PreviewHandle(textureView, session, textureOwner, surfaceTextureBinder1);

                } else {
                    // If fail returns instead of throwing, the method returns null.
                    participantParams = null;
                    ErrorReporter.fail("Preview engine is closed");
                }
                break;
            }
            default: {
                EditorHolder assets = host.sourceHost.editCopyController;
                assets.getClass();
                // previewId is the only required field, and its value must then pass string
                // validation.
                Map previewId = ProfileCodec.requirePresentationFields(
                    args,
                    MediaExportSupport.singletonSet("previewId"),
                    EmptySet.INSTANCE
                );
                String previewIdKey = ProfileCodec.requireValidString("previewId", previewId.get("previewId"));
                TextureVideoPlayer sessionHolder = assets.requirePreview(previewIdKey);
                textureView = new TextureView(assets.activity);
                EditorHolder.detach(sessionHolder);
                PreviewFrameLayout rootView = new PreviewFrameLayout(assets, sessionHolder, assets.activity);
                // -1 is MATCH_PARENT in both directions, so the TextureView fills the layout.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                rootView.addView(textureView, params);
                sessionHolder.previewLayout = rootView;
                sessionHolder.textureView = textureView;
                sessionHolder.eventSink.active = false;
                sessionHolder.textureBinder = new SurfaceTextureBinder(assets, sessionHolder, textureView);
                textureView.setSurfaceTextureListener(sessionHolder.textureBinder);

                // Attach right away when the surface already exists.
                if (textureView.isAvailable()) {
                    flowStreamTransformer = textureView.getSurfaceTexture();
                }
                // getSurfaceTexture may still return null, so attachment happens only for a
                // non-null texture.
                if (flowStreamTransformer != null) {
                    EditorHolder.attachTexture(sessionHolder, flowStreamTransformer);
                }

                TextureLayoutListener layoutListener = new TextureLayoutListener(assets, sessionHolder, textureView);
                textureView.addOnLayoutChangeListener(layoutListener);
                // Registration happens only after the view, binder and listeners are all set on
                // the player.
                assets.register(sessionHolder);
                participantParams = new PreviewHandle(rootView, assets, sessionHolder, textureView);
                break;
            }
        }
        return participantParams;
    }
}
