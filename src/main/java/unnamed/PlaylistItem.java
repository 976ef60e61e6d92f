/*
 * An immutable item holding a uri, a normalized mime type, a stream list, variants and a duration.
 * equals and hashCode use these fields.
 */
package unnamed;

import android.net.Uri;

import java.util.List;
import java.util.Objects;

/** Represents a media item. */
public final class PlaylistItem {
  public final Uri uri;
  public final String mimeType;
  public final List streams;
  public final SourceSettings variants;
  public final long durationUs;

  static {
    HashUtils.indexKeys(0, 1, 2, 3, 4);
    AudioConstants.intToKey(5);
    AudioConstants.intToKey(6);
    AudioConstants.intToKey(7);
  }

  public PlaylistItem(Uri uri, String mimeType, Object media2, List streams, SourceSettings variants, long durationUs) {
    this.uri = uri;
    // The mime type is normalized here, so equals compares normalized values.
    this.mimeType = MimeTypes.normalize(mimeType);
    this.streams = streams;
    this.variants = variants;
    ListBuilder builder = SourceSettings.builder();
    for (int i = 0; i < variants.size(); i++) {
      ((Variant) variants.get(i)).getClass();
      builder.add(new Variant());
    }
    builder.build();
    this.durationUs = durationUs;
  }

  @Override
  public final boolean equals(Object other) {
    boolean z;
    if (this == other) {
      z = true;
    } else if (!(other instanceof PlaylistItem)) {
      z = false;
    } else {
      PlaylistItem that = (PlaylistItem) other;
      // z2 is true when any field differs; the result is its negation.
      boolean z2 = !uri.equals(that.uri) || !Objects.equals(mimeType, that.mimeType) || !Objects.equals((Object) null, (Object) null) || !this.streams.equals(that.streams) || !this.variants.equals(that.variants) || this.durationUs != that.durationUs;
      z = !z2;
    }
    return z;
  }

  @Override
  public final int hashCode() {
    int result = (31 * uri.hashCode()) + (mimeType == null ? 0 : mimeType.hashCode());
    int result2 = (31 * 31 * result * 31) + streams.hashCode();
    // durationUs is added after the int arithmetic, and the sum is cast back to int.
    return (int) ((((31 * result2 * 31) + variants.hashCode()) * 31 * 31) + durationUs);
  }
}
