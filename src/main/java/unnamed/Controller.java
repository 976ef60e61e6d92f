/*
 * Declares a two-flag refresh; the static helper only forwards to the instance method.
 */
package unnamed;

/** Something that can be refreshed; force skips any up-to-date check, notify tells listeners. */
public abstract class Controller {
    public abstract void refresh(boolean force, boolean notify);

    public static void refresh(Controller controller, boolean force, boolean notify) {
        controller.refresh(force, notify);
    }
}
