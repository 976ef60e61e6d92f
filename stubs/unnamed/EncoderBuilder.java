// Stand-in for media3's Transformer.Builder (androidx.media3.transformer), which no registry serves.
package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Collects a transformer's settings: looper, listener set, output MIME types and encoder
 * settings, and builds the same runner as ExportBuilder, telling the thread checker's listeners.
 */
public class EncoderBuilder {
    public final Context context;
    public Looper looper;
    public ThreadChecker threadChecker;
    public String videoMimeType;
    public String audioMimeType;
    public EncoderSettings settings;

    public EncoderBuilder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Looper current = Looper.myLooper();
        this.looper = current != null ? current : Looper.getMainLooper();
        this.threadChecker = new ThreadChecker(this.looper.getThread());
        this.settings = new EncoderSettings(this.context);
    }

    /**
     * Any MIME types are taken unchecked here, while media3's Transformer.Builder.build throws for
     * a sample type its muxer cannot write.
     */
    public Object build() {
        return new ExportRunner(new ListenerSet(threadChecker.listeners, looper, looper.getThread(), Clock.DEFAULT, null,
                threadChecker.enabled), videoMimeType, audioMimeType);
    }
}
