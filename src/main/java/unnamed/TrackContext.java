/*
 * Holds the working state for one track: its id, format and audio flag, lists, queues and a map
 * created fresh for each track, a last timestamp that starts unset, pending bytes and a flushed
 * flag. getSampleRate chooses a rate from the format alone.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

public final class TrackContext {
   public final int trackId;
   public final AudioSource format;
   public final boolean isAudio;
   public final ArrayList samples;
   public final ArrayList frames;
   public final ArrayList keyframes;
   public final ArrayDeque inQueue;
   public final ArrayDeque outQueue;
   public final HashMap metadata;
   public long lastTimestamp;
   public byte[] pendingBytes;
   public boolean flushed;

   public TrackContext(int trackId, AudioSource format, boolean isAudio) {
      super();
      this.trackId = trackId;
      this.format = format;
      this.isAudio = isAudio;
      this.samples = new ArrayList();
      this.frames = new ArrayList();
      this.keyframes = new ArrayList();
      this.inQueue = new ArrayDeque();
      this.outQueue = new ArrayDeque();
      this.metadata = new HashMap();
      // Marks the timestamp as not yet set.
      this.lastTimestamp = -9223372036854775807L;
   }

   /**
    * The choice rests on the MIME type: an audio format gives its own rate, or 48000 when that
    * rate is -1, so 44100 stays 44100; any other format gives 90000 whatever its fields say.
    */
   public final int getSampleRate() {
      int sampleRate;
      if (MimeTypes.isAudio(this.format.sampleMimeType)) {
         sampleRate = this.format.sampleRate;
         if (sampleRate == -1) {
            return 48000;
         }
      } else {
         sampleRate = 90000;
      }

      return sampleRate;
   }
}
