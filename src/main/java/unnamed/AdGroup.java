/*
 * Holds one ad group's per-ad data as parallel arrays indexed by ad position. The constructor
 * requires states, items and DRM info to have equal length, and it derives the URI array from the
 * items. findNextAdIndex walks the states array. equals and hashCode use the group index, the
 * count and every array except the derived URIs.
 */
package unnamed;

import android.net.Uri;

import java.util.Arrays;

/**
 * Ad group metadata: per-ad states, items, URIs, durations, MIME types and DRM info. The states,
 * items and DRM info arrays must have equal length.
 */
public final class AdGroup {
  public final MediaItem[] items;
      public final Uri[] uris;
  public final String[] mimeTypes;
    public final DrmInfo[] drmInfos;
  public final int Index;
  public final int[] states;
  public final long[] durationsUs;
  public final int count;

  static {

      ValueLists.pack(0, 1, 2, 3, 4);
      ValueLists.pack(5, 6, 7, 8, 9);


      AudioConstants.validate(10);
      AudioConstants.validate(11);
  }

  public AdGroup(int Index, int count, int[] states, MediaItem[] items, long[] durationsUs, String[] mimeTypes, DrmInfo[] drmInfos) {
    // Checks.checkTrue rejects the arguments when either length comparison fails. The lengths of
    // durationsUs and mimeTypes are not compared.
    Checks.checkTrue(states.length == items.length);
      Checks.checkTrue(states.length == drmInfos.length);
    this.Index = Index;
    this.count = count;
    this.states = states;
    this.items =items;
    this.durationsUs = durationsUs;
      // Built once, in parallel with items: a null item gives a null URI, and any other item gives
      // its playlist URI.
      this.uris = new Uri[items.length];
      for (int i = 0; i < uris.length; i++) {
          MediaItem item = items[i];
          Uri uri = item == null ? null : item.playlist.uri;
          uris[i] = uri;
      }
      this.mimeTypes = mimeTypes;
    this.drmInfos = drmInfos;

  }


  /**
   * Returns the index of the first ad after {@code Index} whose state is 0 or 1, or the number of
   * ads if there is none.
   */
  public int findNextAdIndex(int Index) {
    // The scan starts one past the given index, so passing -1 searches from position 0. With
    // states {2,3,1}, findNextAdIndex(0) skips position 1 (state 3) and returns 2. With states
    // {2,3}, it returns 2, the array length.
    Index++;
      int states_length = states.length;

    while (Index < states_length) {
      int states = this.states[Index];
      if (states== 0 || states == 1) {
        break;
      }
        Index ++;
    }
    return Index;
  }


  @Override
  public boolean equals(Object other) {
      int count_1;
      if (this == other) {
          return true;
      }
      // Requires the exact class, so a subclass instance never compares equal.
      if (other == null || !(AdGroup.class == other.getClass())) {
          return false;
      }
      count_1 = count;
      AdGroup that = (AdGroup) other;
      // The URI array is left out because it follows from items.
      if (Index == that.Index && count_1 == that.count) {
          if (!Arrays.equals(items, that.items)) {
              return false;
          }
          int[] states_ = states;
          int[] states_1 = that.states;
          if (!Arrays.equals(states_, states_1)) {
              return false;
          }
          if (!Arrays.equals(durationsUs, that.durationsUs)) {
              return false;
          }
          String[] mimeTypes_ = mimeTypes;
          String[] mimeTypes_1 = that.mimeTypes;
          if (!Arrays.equals(mimeTypes_, mimeTypes_1)) {
              return false;
          }
          DrmInfo[] drmInfos_ = drmInfos;
          DrmInfo[] drmInfos_1 = that.drmInfos;
          return Arrays.equals(drmInfos_, drmInfos_1);
      }
      return false;
  }


  @Override
  public int hashCode() {
      // 961 is 31 squared and 29791 is 31 cubed, so the fields are folded in the usual
      // 31-multiplier way. The URIs stay out, which keeps the hash consistent with equals.
      int Index_ = (Index * 31 + count) * 961;
      Index_ = (Arrays.hashCode(items) + Index_) * 31;
      Index_ = (Arrays.hashCode(states) + Index_) * 31;
      Index_ = ((Arrays.hashCode(durationsUs) + Index_) * 29791 + Arrays.hashCode(mimeTypes)) * 31;
      return (Arrays.hashCode(drmInfos) + Index_) * 31;
  }
}
