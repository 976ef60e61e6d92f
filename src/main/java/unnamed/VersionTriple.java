/*
 * A mutable triple of major, minor and patch numbers; the no-argument constructor leaves all three
 * at zero.
 */
package unnamed;

public final class VersionTriple {
    public int major;
    public int minor;
    public int patch;

    public VersionTriple(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public VersionTriple() {}
}
