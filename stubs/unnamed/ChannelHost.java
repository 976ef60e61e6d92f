// Stand-in for the Flutter engine's binary messenger and platform-view registry: the method channels,
// event channels and view factories that the activity registers, by name, for the engine's Dart side.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ChannelHost {
    /** A method channel's handler: one call, answered once through the reply. */
    public interface CallHandler {
        void onMethodCall(FrameSizeController call, BillingCallbacks reply);
    }

    public final Map<String, CallHandler> methodChannels = new LinkedHashMap<>();
    public final Map<String, MethodChannelHandler> eventChannels = new LinkedHashMap<>();
    public final Map<String, PreviewSurfaceFactory> viewFactories = new LinkedHashMap<>();

    public void setMethodCallHandler(String channel, CallHandler handler) {
        // A null handler is kept as a null entry here; Flutter's messenger instead removes the
        // channel's handler when given null.
        methodChannels.put(channel, handler);
    }

    public void setStreamHandler(String channel, MethodChannelHandler handler) {
        eventChannels.put(channel, handler);
    }

    public void registerViewFactory(String viewType, PreviewSurfaceFactory factory) {
        viewFactories.put(viewType, factory);
    }
}
