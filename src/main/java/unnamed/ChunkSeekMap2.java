package unnamed;

public class ChunkSeekMap2 implements h21
{
   public int kind;
   public final Object seekData;
   public final long durationUs;

   public ChunkSeekMap2(long durationUs, long position)
   {
      this.kind = 2;
      this.durationUs = durationUs;
      // Position 0 reuses the shared j21.c instance instead of allocating one. Either way both
      // ends of the seek result are the same point.
      j21 start = position == 0L ? j21.c : new j21(0L, position);
      this.seekData = new g21(start, start);
   }

   public ChunkSeekMap2(long durationUs)
   {
      this(durationUs, 0L);
   }

   public ChunkSeekMap2(int kind, long durationUs, Object seekData)
   {
      this.kind = kind;
      this.seekData = seekData;
      this.durationUs = durationUs;
   }

   @Override
   public final long a()
   {
      // Kind 1 takes the duration from its metadata, because there the long field holds an offset.
      // Kinds 0 and 2 return the field.
      switch (this.kind) {
         case 0:
            return this.durationUs;
         case 1:
            return ((j30) this.seekData).b();
         default:
            return this.durationUs;
      }
   }

   @Override
   public final boolean d()
   {
      // Kind 2, set by the position constructors, reports that seeking is not supported.
      switch (this.kind) {
         case 0:
            return true;
         case 1:
            return true;
         default:
            return false;
      }
   }

   @Override
   public final g21 f(long timeUs)
   {
      int next = 1;
      Object seekData = this.seekData;
      switch (this.kind) {
         case 0:
         {
            // Picks the seek points with the earliest time among all parts.
            ac parts = (ac) seekData;
            g21 best = parts.i[0].b(timeUs);
            while (true) {
               gi[] sources = parts.i;
               if (next >= sources.length) {
                  return best;
               }
               g21 candidate = sources[next].b(timeUs);
               if (candidate.a.b < best.a.b) {
                  best = candidate;
               }
               next++;
            }
         }
         case 1:
         {
            // In this mode the long field holds the byte offset of the first frame.
            j30 metadata = (j30) seekData;
            z2 seekTable = metadata.k;
            long[] sampleNumbers = (long[]) seekTable.k;
            long[] offsets = (long[]) seekTable.l;
            // The time is turned into a sample count before the table lookup. For example, 44100 *
            // 500000 / 1000000 = 22050.
            int index = pl1.e(sampleNumbers, pl1.i(metadata.e * timeUs / 1000000L, 0L, metadata.j - 1L), false);
            // An index of -1 falls back to sample 0 at offset 0.
            long sampleNumber = index == -1 ? 0L : sampleNumbers[index];
            long offset = index != -1 ? offsets[index] : 0L;
            // Multiplying before dividing keeps precision. Sample 22050 at 44100 maps back to
            // 500000 us.
            long scaledSample = sampleNumber * 1000000L;
            int sampleRate = metadata.e;
            long seekTimeUs = scaledSample / sampleRate;
            // Table offsets are relative to the first frame, so this is added to get absolute
            // positions.
            long firstFrameOffset = this.durationUs;
            j21 seekPoint = new j21(seekTimeUs, offset + firstFrameOffset);
            g21 result;
            // A second point is added only when the match is not exact and a later table entry
            // exists. Otherwise both ends are the same point.
            if (seekTimeUs != timeUs && index != sampleNumbers.length - 1) {
               int nextIndex = index + 1;
               long nextSample = sampleNumbers[nextIndex];
               long nextOffset = offsets[nextIndex];
               long nextTimeUs = nextSample * 1000000L / sampleRate;
               j21 nextPoint = new j21(nextTimeUs, firstFrameOffset + nextOffset);
               result = new g21(seekPoint, nextPoint);
            } else {
               result = new g21(seekPoint, seekPoint);
            }
            return result;
         }
         default:
            return (g21) seekData;
      }
   }
}
