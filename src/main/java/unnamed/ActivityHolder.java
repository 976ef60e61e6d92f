package unnamed;

import java.util.concurrent.Executor;

/** The executor a window-layout listener is registered with. */
public interface ActivityHolder extends Executor {
}
