// Stand-in for io.flutter.plugin.common.BinaryMessenger.BinaryReply: receives the other side's reply bytes (null for none).
package unnamed;

import java.nio.ByteBuffer;

public interface BinaryReply {
    void onReply(ByteBuffer reply);
}
