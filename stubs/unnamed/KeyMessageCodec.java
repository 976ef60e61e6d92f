// Stand-in for the Flutter engine's StandardMethodCodec (io.flutter.plugin.common), the flutter/keyboard channel's codec, which no registry serves.
package unnamed;

public final class KeyMessageCodec {
    public static final KeyMessageCodec INSTANCE = new KeyMessageCodec();

    private KeyMessageCodec() {
    }
}
