/*
 * Decorates a TrackCursor with a different TrackGroup. Selection state and playback callbacks go
 * to the inner cursor, while formats are looked up in this wrapper's layout using the inner
 * cursor's group indices. Equality needs both an equal inner cursor and an equal layout, matching
 * the two-part hashCode.
 */
package unnamed;

public final class IndexedCursorWrapper implements TrackCursor {
   public final TrackCursor inner;
   public final TrackGroup layout;

   public IndexedCursorWrapper(TrackCursor inner, TrackGroup layout) {
      super();
      this.inner = inner;
      this.layout = layout;
   }

   /**
    * Compares only the inner cursors; equals adds the layout check on top of this.
    */
   public final boolean isSameDelegate(Object o) {
      if(this == o) {
         return true;
      } else if(!(o instanceof IndexedCursorWrapper)) {
         return false;
      } else {
         IndexedCursorWrapper other = (IndexedCursorWrapper)o;
         return this.inner.equals(other.inner);
      }
   }

   @Override
   public final void onPlayStateChanged(boolean playing) {
      this.inner.onPlayStateChanged(playing);
   }

   @Override
   public final AudioSource formatAt(int index) {
      // Maps a selection index to a group index through the inner cursor, then reads that slot of
      // layout. For example, if the inner cursor maps index 0 to group 2, the result is
      // layout.formats[2], so layout must have a slot for every group index the inner cursor
      // returns.
      return this.layout.formats[this.inner.groupIndexAt(index)];
   }

   @Override
   public final void disable() {
      this.inner.disable();
   }

   @Override
   public final int groupIndexAt(int index) {
      return this.inner.groupIndexAt(index);
   }

   @Override
   public final void enable() {
      this.inner.enable();
   }

   @Override
   public final boolean equals(Object o) {
      if(this.isSameDelegate(o) && o instanceof IndexedCursorWrapper) {
         IndexedCursorWrapper other = (IndexedCursorWrapper)o;
         return this.layout.equals(other.layout);
      } else {
         return false;
      }
   }

   @Override
   public final int selectedGroupIndex() {
      return this.inner.selectedGroupIndex();
   }

   @Override
   public final TrackGroup group() {
      return this.layout;
   }

   @Override
   public final AudioSource selectedFormat() {
      return this.layout.formats[this.inner.selectedGroupIndex()];
   }

   @Override
   public final int hashCode() {
      return this.inner.hashCode() * 31 + this.layout.hashCode();
   }

   @Override
   public final void onSpeedChanged(float speed) {
      this.inner.onSpeedChanged(speed);
   }

   @Override
   public final void onDiscontinuity() {
      this.inner.onDiscontinuity();
   }

   @Override
   public final void onRebuffer() {
      this.inner.onRebuffer();
   }

   @Override
   public final int indexOf(int groupIndex) {
      return this.inner.indexOf(groupIndex);
   }

   @Override
   public final int length() {
      return this.inner.length();
   }
}
