// Stand-in for the media3 player engine's task owner (the component whose posted tasks reach the session wiring), which no registry serves.
package unnamed;

import android.os.Handler;

public final class TaskHolder {
    public final SessionBinding binding;
    public final SessionBinding session;
    public final Handler handler;

    public TaskHolder(SessionBinding binding, Handler handler) {
        this.binding = binding;
        this.session = binding;
        this.handler = handler;
    }
}
