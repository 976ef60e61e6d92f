// Stand-in for media3's MediaSource (a child source whose timeline a wrapper maps), which no registry serves.
package unnamed;

public interface InputSource extends PlaybackSource {
}
