// Stand-in for media3's Loader (the load thread of the playback engine, which no registry serves).
package unnamed;

public final class MediaLoader {
    public boolean released;

    public void release() {
        // This only sets a flag, whereas media3's Loader release also cancels the current load and
        // shuts its loading thread down.
        released = true;
    }
}
