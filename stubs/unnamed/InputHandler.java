// Stand-in for Flutter's KeyboardManager.Responder (one party a key event is offered to).
package unnamed;

import android.view.KeyEvent;

public interface InputHandler {
    /** Handles the event and answers through callback.onKeyEventHandled(handled) exactly once. */
    void handleEvent(KeyEvent event, CommandsBuilder callback);
}
