/*
 * Pairs the identity found by probing a source file with its metadata, with value equality.
 */
package unnamed;

/** Identity and metadata found when probing a source file. */
public final class SourceProbeResult {
  public final SourceIdentity identity;
  public final SourceMetadataV2 info;

  public SourceProbeResult(SourceIdentity identity, SourceMetadataV2 info) {
    this.identity = identity;
    this.info = info;
  }

  @Override
  public final boolean equals(Object o) {
    if (this != o) {
      if (o instanceof SourceProbeResult) {
        SourceProbeResult that = (SourceProbeResult) o;
        // Identity is compared null-tolerantly, but info uses equals directly and must be
        // non-null.
        if (EqualityUtils.areEqual(identity, that.identity) && info.equals(that.info)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Hash is the identity hash times 31 plus the info hash.
    int result = identity.hashCode() * 31;
    return info.hashCode() + result;
  }

  @Override
  public final String toString() {
    return "SourceProbeResult(identity=" + identity + ", info=" + info + ")";
  }
}
