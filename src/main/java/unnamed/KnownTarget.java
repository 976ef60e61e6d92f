package unnamed;

/**
 * A share target of the catalog: its id (also its canonical id), the label shown, the label for
 * Chinese locales, and the app package that receives the share.
 */
public final class KnownTarget {
    public final String id;
    public final String canonicalId;
    public final String label;
    public final String chineseLabel;
    public final String packageName;

    public KnownTarget(String id, String label, String chineseLabel, String packageName) {
        this.id = id;
        this.canonicalId = id;
        this.label = label;
        this.chineseLabel = chineseLabel;
        this.packageName = packageName;
    }
}
