/*
 * Event callback carrying a long token, which get also returns. It marks the current renderer
 * released and posts a callback with that token to the renderer's handler.
 */
package unnamed;

import android.os.Handler;

public final class PostTaskAction implements ListenerEvent, TimestampSource {
    public final long token;

    public PostTaskAction(long j) {
        this.token = j;
    }

    @Override
    public final long get() {
        return this.token;
    }

    @Override
    public final void invoke(Object obj) {
        Pipeline pipeline = (Pipeline) obj;
        AudioEncodingUtil audioEncodingUtil = pipeline.session;
        // Events from a pipeline that is no longer the session's active one are ignored.
        if (pipeline != audioEncodingUtil.active) {
            return;
        }
        TextureOwner textureOwner = audioEncodingUtil.texture;
        if (textureOwner != null) {
            Renderer renderer = (Renderer) textureOwner.textureView;
            // The renderer is marked released before posting. If the task holder has no handler,
            // the flag is still set but nothing is posted.
            renderer.released = true;
            TaskHolder taskHolder = renderer.taskHolder;
            Handler handler = taskHolder.handler;
            if (handler != null) {
                handler.post(new PostedCallback(2, this.token, taskHolder));
            }
        }
    }
}
