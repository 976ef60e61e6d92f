// Stand-in for the Flutter engine's BasicMessageChannel (io.flutter.plugin.common), which no registry serves.
package unnamed;

/** A message channel with a codec; setHandler takes the handler of incoming messages (null removes it). */
public class KeyChannel {
    public final Messenger messenger;
    public final String name;
    public final Object codec;
    public Object handler;

    public KeyChannel(Messenger messenger, String name, Object codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setHandler(Object handler) {
        // Only stored, not registered with the messenger.
        this.handler = handler;
    }
}
