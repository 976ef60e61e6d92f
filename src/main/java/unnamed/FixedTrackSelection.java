/*
 * Fixed selection of one or more tracks from a TrackGroup. The constructor looks up the chosen
 * formats, sorts them with FORMAT_COMPARATOR and records each sorted format's position in the
 * group, so formats[i] and trackIndices[i] describe the same format. The first entry after sorting
 * is the one reported as selected. Equality and hashing depend on the group and the ordered index
 * array. notifyListeners is a separate static helper that reports each duration's share of a
 * total.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public final class FixedTrackSelection implements TrackSelection {
   public static final FormatComparator FORMAT_COMPARATOR = new FormatComparator(1);
   public final TrackGroup trackGroup;
   public final int groupIndex;
   public final int length;
   public final int[] trackIndices;
   public final AudioSource[] formats;
   public int hashCodeCache;

   public FixedTrackSelection(int groupIndex, TrackGroup group, int[] tracks) {
      this.groupIndex = groupIndex;
      // At least one track is required; an entry of tracks outside the group's format array throws
      // ArrayIndexOutOfBoundsException.
      MediaExportSupport.checkStateBool(tracks.length > 0);
      AudioSource[] groupFormats = group.formats;
      this.trackGroup = group;
      this.length = tracks.length;
      this.formats = new AudioSource[this.length];

      for (int i = 0; i < tracks.length; ++i) {
         this.formats[i] = groupFormats[tracks[i]];
      }

      Arrays.sort(this.formats, FORMAT_COMPARATOR);
      this.trackIndices = new int[this.length];

      for (int i = 0; i < this.length; ++i) {
         AudioSource format = this.formats[i];
         int index = -1;

         // Matches by reference, not equals, and stops at the first hit, so a format object
         // present at several group positions always maps to the lowest one.
         for (int j = 0; j < groupFormats.length; ++j) {
            if (format == groupFormats[j]) {
               index = j;
               break;
            }
         }

         this.trackIndices[i] = index;
      }

      long[] samplesAdded = new long[this.length];
   }

   @Override
   public final TrackGroup getTrackGroup() {
      return this.trackGroup;
   }

   @Override
   public final int length() {
      return this.trackIndices.length;
   }

   @Override
   public final AudioSource getFormat(int index) {
      return this.formats[index];
   }

   @Override
   public final int getIndexInTrackGroup(int index) {
      return this.trackIndices[index];
   }

   @Override
   public final int indexOf(int indexInTrackGroup) {
      for (int i = 0; i < this.length; ++i) {
         if (this.trackIndices[i] == indexInTrackGroup) {
            return i;
         }
      }

      return -1;
   }

   @Override
   public final AudioSource getSelectedFormat() {
      // This is index 0 after the constructor's sort, not the first entry of the caller's tracks
      // array.
      return this.formats[0];
   }

   @Override
   public final int getSelectedIndex() {
      return this.trackIndices[0];
   }

   @Override
   public final boolean equals(Object obj) {
      boolean result;
      if (this != obj) {
         if (obj != null && this.getClass() == obj.getClass()) {
            FixedTrackSelection other = (FixedTrackSelection)obj;
            if (this.trackGroup.equals(other.trackGroup) && Arrays.equals(this.trackIndices, other.trackIndices)) {
               result = true;
               return result;
            }
         }

         result = false;
      } else {
         result = true;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      // A computed hash of 0 looks the same as an uncached one, so in that case it is recomputed
      // on every call.
      if (this.hashCodeCache == 0) {
         int hash = System.identityHashCode(this.trackGroup) * 31;
         this.hashCodeCache = Arrays.hashCode(this.trackIndices) + hash;
      }

      return this.hashCodeCache;
   }

   @Override
   public void enable() {
      int index = this.groupIndex;
   }

   @Override
   public void disable() {
      int index = this.groupIndex;
   }

   @Override
   public void onPlaybackSpeed(float speed) {
      int index = this.groupIndex;
   }

   private final void onSpeedChanged(float speed) {
   }

   @Override
   public final void onPlayingChanged(boolean isPlaying) {
   }

   private final void onStart() {
   }

   private final void onStop() {
   }

   public final void onVolumeChanged(float volume) {
   }

   public final void onPause() {
   }

   public final void onResume() {
   }

   /**
    * Sums all durations, then gives each non-null listener at position i a Checkpoint of that
    * total and durations[i]; durations needs at least listeners.size() entries. Example: durations
    * {100, 300} give a total of 400, so listener 0 receives (400, 100) and listener 1 receives
    * (400, 300).
    */
   public static void notifyListeners(ArrayList listeners, long[] durations) {
      long totalDuration = 0L;

      for (int i = 0; i < durations.length; i++) {
         totalDuration += durations[i];
      }

      for (int i = 0; i < listeners.size(); i++) {
         ProgressListener listener = (ListBuilder)listeners.get(i);
         if (listener != null) {
            listener.onProgress(new Checkpoint(totalDuration, durations[i]));
         }
      }
   }
}
