/*
 * Has no methods; the three public ints are read and written directly.
 */
package unnamed;

/**
 * Extractor settings handed to a media source factory; callers set them while holding the object's
 * monitor. mode, flags and quality are the raw option values.
 */
public final class Lock {
    public int mode;
    public int flags;
    public int quality;
}
