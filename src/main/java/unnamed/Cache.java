package unnamed;

/**
 * Value type keyed on size and digest. Two instances are equal only when both fields match.
 */
public final class Cache {
    public final long byteCount;
    public final String sha256;
    // Callers read the two fields under these names too.
    public final long size;
    public final long byteSize;
    public final long sizeBytes;
    public final long length;
    public final String digest;
    public final String hash;
    public final String contentKey;
    // The edit-bridge record writer reads them as id (the size) and name (the digest).
    public final long id;
    public final String name;

    public Cache(long byteCount, String sha256) {
        this.byteCount = byteCount;
        this.sha256 = sha256;
        this.size = byteCount;
        this.byteSize = byteCount;
        this.sizeBytes = byteCount;
        this.length = byteCount;
        this.digest = sha256;
        this.hash = sha256;
        this.contentKey = sha256;
        this.id = byteCount;
        this.name = sha256;
    }

    // The same type also serves the player's media-source factory: the context, the extractors
    // factory it reads sources with, and whether the factory is switched on.
    public android.content.Context context;
    public Object extractorsFactory;
    public boolean enabled;

    public Cache(android.content.Context context, Object extractorsFactory) {
        this(0L, "");
        this.context = context;
        this.extractorsFactory = extractorsFactory;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Cache)) {
            return false;
        }
        Cache that = (Cache) other;
        // A null sha256 makes this throw NullPointerException, as does hashCode.
        return byteCount == that.byteCount && sha256.equals(that.sha256);
    }

    @Override
    public final int hashCode() {
        return 31 * Long.hashCode(byteCount) + sha256.hashCode();
    }

    @Override
    public final String toString() {
        return "FileFingerprint(byteCount=" + byteCount + ", sha256=" + sha256 + ")";
    }
}
