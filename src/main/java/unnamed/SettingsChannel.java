/*
 * Holds a RoutingHolder bound to the "flutter/settings" channel name with the JSON message codec,
 * built on the supplied MessageBus.
 */
package unnamed;

public final class SettingsChannel {

    public final RoutingHolder channel;

    public final SuspendHost messageQueue = new SuspendHost(2);

    public SettingsChannel(MessageBus syntheticDrainIgnoresNativeException) {
        this.channel = new RoutingHolder(syntheticDrainIgnoresNativeException, "flutter/settings", JsonMessageCodec.INSTANCE, null);
    }
}
