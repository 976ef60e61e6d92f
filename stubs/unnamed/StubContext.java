// Stand-in for media3's ImageDecoder.Factory (the decoder source an image renderer is built with).
package unnamed;

public interface StubContext {
}
