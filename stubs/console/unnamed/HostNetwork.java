// Stand-in for the device's name lookup on a Network (Android's libcore DNS), part of the host stand-in.
package unnamed;

import android.net.Network;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

/** Network's lookup calls a libcore-only InetAddress method; this machine's lookup answers instead. Named in robolectric.properties. */
@Implements(Network.class)
public class HostNetwork extends ShadowNetwork {
    @Implementation
    protected InetAddress[] getAllByName(String host) throws UnknownHostException {
        // The network is ignored, where Android resolves on that network.
        return InetAddress.getAllByName(host);
    }
}
