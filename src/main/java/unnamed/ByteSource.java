/*
 * Its single registration method takes a CachePool directly, not a general listener type.
 */
package unnamed;

/** A source of bytes whose transfers listeners (bandwidth meters) follow. */
public interface ByteSource {
    void addListener(CachePool listener);
}
