// Stand-in for media3's MediaSource (a child source whose periods a wrapper filters), which no registry serves.
package unnamed;

public interface PlayableSource extends PlaybackSource {
}
