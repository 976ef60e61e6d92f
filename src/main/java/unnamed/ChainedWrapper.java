/*
 * Wraps a child source in one of two modes fixed by the constructor used: kind 0 wraps each state
 * the child reports in a WrappedState with the stored StateTransform, and kind 1 wraps each period
 * the child creates in a FilteredPeriod with a copy of the given set. The extra field holds that
 * mode's object, so each cast is valid only under the kind it checks.
 */
package unnamed;

public final class ChainedWrapper extends WrappingSource {
   public final int kind;
   public final Object extra;

   public ChainedWrapper(InputSource source, StateTransform transform) {
      super(source);
      this.kind = 0;
      this.extra = transform;
   }

   @Override
   public StreamState initialState() {
      switch(this.kind) {
      case 0:
         StreamState state = this.child.initialState();
         return state == null ? null : new WrappedState(state, (StateTransform)this.extra);
      default:
         return super.initialState();
      }
   }


   @Override
   public void onChildStateChanged(StreamState state) {
      switch(this.kind) {
      case 0:
         this.publishState(new WrappedState(state, (StateTransform)this.extra));
         break;
      default:
         super.onChildStateChanged(state);
      }

   }

   @Override
   public void releasePart(PeriodHandle part) {
      switch(this.kind) {
      case 1:
         // Hands the child back its own inner period, so any part passed here must be a
         // FilteredPeriod built by createPart.
         super.releasePart(((FilteredPeriod)part).inner);
         break;
      default:
         super.releasePart(part);
      }

   }

   public ChainedWrapper(PlayableSource source, FixedSet types) {
      super(source);
      this.kind = 1;
      this.extra = FixedSet.copyOf(types);
   }

   @Override
   public PeriodHandle createPart(MediaPeriodId key, BufferPool pool, long position) {
      switch(this.kind) {
      case 1:
         PeriodHandle part = this.child.createPart(key, pool, position);
         return new FilteredPeriod(part, (FixedSet)this.extra);
      default:
         return super.createPart(key, pool, position);
      }
   }
}
