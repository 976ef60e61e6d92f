/*
 * Seek source with three behaviours chosen by kind: kind 0 combines the parts of a SeekMapGroup,
 * kind 1 looks times up in a StreamMetadata seek table, and any other kind returns a fixed
 * SeekPoints. seekData's type must match kind, since size and openAt cast it without a check; for
 * kind 1 the durationUs field holds the first frame's byte offset instead of a duration.
 */
package unnamed;

public class MultiKindSeekMap implements RandomAccessSource
{
   public int kind;
   public final Object seekData;
   public final long durationUs;

   /**
    * Builds kind 2 with a single point at time 0 and the given byte position.
    */
   public MultiKindSeekMap(long durationUs, long position)
   {
      this.kind = 2;
      this.durationUs = durationUs;
      // Position 0 reuses the shared j21.c instance instead of allocating one. Either way both
      // ends of the seek result are the same point.
      PlaybackPosition start = position == 0L ? PlaybackPosition.ZERO : new PlaybackPosition(0L, position);
      this.seekData = new SeekPoints(start, start);
   }

   public MultiKindSeekMap(long durationUs)
   {
      this(durationUs, 0L);
   }

   /**
    * The caller must pass a SeekMapGroup for kind 0, a StreamMetadata for kind 1 and a SeekPoints
    * for any other kind; a mismatch throws ClassCastException when size or openAt uses it.
    */
   public MultiKindSeekMap(int kind, long durationUs, Object seekData)
   {
      this.kind = kind;
      this.seekData = seekData;
      this.durationUs = durationUs;
   }

   @Override
   public final long size()
   {
      // Kind 1 takes the duration from its metadata, because there the long field holds an offset.
      // Kinds 0 and 2 return the field.
      switch (this.kind) {
         case 0:
            return this.durationUs;
         case 1:
            return ((StreamMetadata) this.seekData).getDurationUs();
         default:
            return this.durationUs;
      }
   }

   @Override
   public final boolean isClosed()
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
   public final SeekPoints openAt(long timeUs)
   {
      int next = 1;
      Object seekData = this.seekData;
      switch (this.kind) {
         case 0:
         {
            // Picks the seek points with the earliest time among all parts.
            SeekMapGroup parts = (SeekMapGroup) seekData;
            // An empty sources array throws ArrayIndexOutOfBoundsException here.
            SeekPoints best = parts.sources[0].getSeekPoints(timeUs);
            while (true) {
               SeekPointSource[] sources = parts.sources;
               if (next >= sources.length) {
                  return best;
               }
               SeekPoints candidate = sources[next].getSeekPoints(timeUs);
               // The candidate replaces best only when its first point's position is strictly
               // smaller, so on a tie the earlier part is kept.
               if (candidate.first.position < best.first.position) {
                  best = candidate;
               }
               next++;
            }
         }
         case 1:
         {
            // In this mode the long field holds the byte offset of the first frame.
            StreamMetadata metadata = (StreamMetadata) seekData;
            // The requested time is converted to a sample and clamped to 0 through totalSamples -
            // 1 before the floor search, so times past the end land on the last sample.
            SeekTable seekTable = metadata.seekTable;
            long[] sampleNumbers = seekTable.pointSampleNumbers;
            long[] offsets = seekTable.pointOffsets;
            // The time is turned into a sample count before the table lookup. For example, 44100 *
            // 500000 / 1000000 = 22050.
            int index = AudioConstants.binarySearchFloor(sampleNumbers, AudioConstants.clamp(metadata.sampleRate * timeUs / 1000000L, 0L, metadata.totalSamples - 1L), false);
            // An index of -1 falls back to sample 0 at offset 0.
            long sampleNumber = index == -1 ? 0L : sampleNumbers[index];
            long offset = index != -1 ? offsets[index] : 0L;
            // Multiplying before dividing keeps precision. Sample 22050 at 44100 maps back to
            // 500000 us.
            long scaledSample = sampleNumber * 1000000L;
            int sampleRate = metadata.sampleRate;
            // A sample rate of 0 makes this division throw ArithmeticException.
            long seekTimeUs = scaledSample / sampleRate;
            // Table offsets are relative to the first frame, so this is added to get absolute
            // positions.
            long firstFrameOffset = this.durationUs;
            PlaybackPosition seekPoint = new PlaybackPosition(seekTimeUs, offset + firstFrameOffset);
            // Example: table samples {0, 44100} at offsets {0, 9000}, sample rate 44100, first
            // frame at byte 100 and a request for 500000 us; if the search gives index 0, the
            // first point is (0 us, byte 100), and because 0 differs from 500000 and index 0 is
            // not the last, the second is (1000000 us, byte 9100).
            SeekPoints result;
            // A second point is added only when the match is not exact and a later table entry
            // exists. Otherwise both ends are the same point.
            if (seekTimeUs != timeUs && index != sampleNumbers.length - 1) {
               int nextIndex = index + 1;
               long nextSample = sampleNumbers[nextIndex];
               long nextOffset = offsets[nextIndex];
               long nextTimeUs = nextSample * 1000000L / sampleRate;
               PlaybackPosition nextPoint = new PlaybackPosition(nextTimeUs, firstFrameOffset + nextOffset);
               result = new SeekPoints(seekPoint, nextPoint);
            } else {
               result = new SeekPoints(seekPoint, seekPoint);
            }
            return result;
         }
         default:
            // Any kind other than 0 and 1 returns the stored pair as is, whatever timeUs asks for.
            return (SeekPoints) seekData;
      }
   }
}
