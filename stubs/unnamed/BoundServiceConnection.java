// Stand-in for the Play-services service connection a client binds to its remote service with (GmsClientSupervisor's connection).
package unnamed;

import android.content.ServiceConnection;

public interface BoundServiceConnection extends ServiceConnection {
}
