// Stand-in for the media3 player engine's internal session wiring (ExoPlayerImpl's listener and analytics plumbing), which no registry serves; it only holds the parts callers reach.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SessionBinding {
    /** The engine side: its published state and its analytics logger. */
    public static final class Engine {
        public final ValueCell stateCell = new ValueCell(0);
        public EventLogger logger;
    }

    /** Analytics services of the session. */
    public static final class Services {
        public EventLogger eventLogger;
        public EventLogger analytics;
    }

    /** Receives playback errors; keeps the ones reported. */
    public static final class ErrorTarget {
        public final List<RenderException> errors = new ArrayList<>();

        public void reportError(RenderException error) {
            errors.add(error);
        }

        public void post(RenderException error) {
            errors.add(error);
        }
    }

    public DisplayInfo displayInfo;
    public final Engine engine = new Engine();
    public final Services services = new Services();
    public final Services owner = services;
    public final ErrorTarget eventTarget = new ErrorTarget();
    public final ErrorTarget messenger = eventTarget;

    public SessionBinding(DisplayInfo displayInfo) {
        this.displayInfo = displayInfo;
    }
}
