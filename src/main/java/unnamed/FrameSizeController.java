package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function3;

/**
 * A two-part holder that plays several roles:
 * - a method call: the method name (also read as name or action) and its arguments (also read as
 *   value);
 * - a running module operation: its id and the AtomicBoolean that cancels it (cancelFlag, value);
 * - kind 21, a preview's size pipeline: the texture resize step, then the surface step, both run
 *   with (target, width, height) when the view size changes;
 * - kind 28, a cache setting: the lock and its texture updater;
 * - an item loader factory (a looping sequence's PlaybackState): second is the asset loader
 *   factory that create hands each item to.
 */
public final class FrameSizeController {
    public final int kind;
    public final Object method;
    public final Object name;
    public final Object action;
    public final Object arguments;
    public final Object value;
    public final Object cancelFlag;
    public final Function3 textureUpdater;
    public final Function3 surfaceHandler;

    public FrameSizeController(String method, Object arguments) {
        this(method, 0, arguments);
    }

    // An operation handle: the flag starts cleared and is set once to cancel.
    public FrameSizeController(String id) {
        this(id, 0, new AtomicBoolean(false));
    }

    public FrameSizeController(Object first, int kind, Object second) {
        this.kind = kind;
        this.method = first;
        this.name = first;
        this.action = first;
        this.arguments = second;
        this.value = second;
        this.cancelFlag = second;
        if (kind == 21) {
            this.textureUpdater = (Function3) first;
            this.surfaceHandler = (Function3) second;
        } else {
            this.textureUpdater = null;
            this.surfaceHandler = null;
        }
    }

    /** Makes the loader of one sequence item on looper; it reports to sequence. */
    public final ItemLoader create(EditedClip clip, android.os.Looper looper, PlaybackState sequence, Object listener) {
        return ((PlaybackDataSource) this.value).createAssetLoader(clip, looper, sequence, listener);
    }
}
