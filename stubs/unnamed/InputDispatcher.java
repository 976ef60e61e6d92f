// Stand-in for Flutter's KeyboardManager (the embedding's key-event dispatcher and its responders).
package unnamed;

public final class InputDispatcher {
    /** The responders (InputHandler[]) each key event is offered to. */
    public final Object handlers;

    public InputDispatcher(InputHandler[] handlers) {
        this.handlers = handlers;
    }
}
