// Stand-in for media3 Transformer.Builder.
package unnamed;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the export settings PreviewSession sets (looper, listeners, output MIME types, asset loader,
 * encoder factory, timing) and builds the runner from them.
 */
public final class ExportBuilder {
    public final Context context;
    public Looper looper;
    public ListenerSet listenerSet;
    public String videoMimeType;
    public String audioMimeType;
    public Object assetLoaderFactory;
    public Object encoderFactory;
    public Object timing;

    public ExportBuilder(Context context) {
        this.context = context;
        Looper current = Looper.myLooper();
        this.looper = current != null ? current : Looper.getMainLooper();
        this.listenerSet = new ListenerSet(new CopyOnWriteArraySet(), this.looper, this.looper.getThread(), Clock.DEFAULT, null, true);
    }

    public ExportRunner build() {
        // Only listeners and MIME types reach the runner; the asset loader, encoder factory and
        // timing are ignored, unlike media3.
        return new ExportRunner(this.listenerSet, this.videoMimeType, this.audioMimeType);
    }
}
