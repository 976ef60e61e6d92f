/*
 * Runs audio through an ordered list of stages, where each active stage's output buffer feeds the
 * next stage. configure walks the stages to find the final format, then configureBuffers rebuilds
 * the active list with one output slot per active stage. queueInput, queueEndOfStream and
 * getOutputBuffer push data through drainBuffers. The ended flag, the active list and
 * outputBuffers are shared state that reset returns to its empty, NOT_SET start.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class AudioProcessingChain {
   /**
    * Every stage in order, active or not; equals and hashCode use this list.
    */
   public final SourceSettings processors;
   /**
    * Only the stages that reported isActive during the last configureBuffers; entry i here pairs
    * with outputBuffers[i].
    */
   public final ArrayList activeProcessors;
   public ByteBuffer[] outputBuffers;
   public AudioFormat pendingFormat;
   public AudioFormat outputFormat;
   public boolean ended;

   public AudioProcessingChain(SourceSettings processors) {
      this.processors = processors;
      this.activeProcessors = new ArrayList();
      this.outputBuffers = new ByteBuffer[0];
      AudioFormat unset = AudioFormat.NOT_SET;
      this.outputFormat = unset;
      this.pendingFormat = unset;
      this.ended = false;
   }

   /**
    * Each stage is configured with the format produced so far, and only an active stage's result
    * replaces it, so an inactive stage passes the format through. Example: A (active, 44100 to
    * 48000 Hz) then B (inactive) gives 48000 Hz. A NOT_SET input throws instead.
    */
   public final AudioFormat configure(AudioFormat format) throws UnhandledFormatException {
      if (!format.equals(AudioFormat.NOT_SET)) {
         int index = 0;

         while (true) {
            SourceSettings processors = this.processors;
            if (index >= processors.size()) {
               this.outputFormat = format;
               return format;
            }

            AudioStage processor = (AudioStage) processors.get(index);
            AudioFormat next = processor.configure(format);
            if (processor.isActive()) {
               MediaExportSupport.checkStateBool(!next.equals(AudioFormat.NOT_SET));
               format = next;
            }

            ++index;
         }
      } else {
         throw new UnhandledFormatException(format);
      }
   }

   public final void configureBuffers(AudioStreamInfo info) {
      ArrayList active = this.activeProcessors;
      active.clear();
      this.pendingFormat = this.outputFormat;
      this.ended = false;

      int index;
      for (index = 0; index < this.processors.size(); ++index) {
         AudioStage processor = (AudioStage) this.processors.get(index);
         // Every stage is flushed, but only active stages join the chain and shift the timestamp
         // seen by the stages after them.
         processor.flush(info);
         if (processor.isActive()) {
            // Copies the stream info with this stage's mapped timestamp, so each later stage sees
            // the time as it leaves the previous active stage.
            TimedBuilder builder = new TimedBuilder(0);
            long timestamp = info.timestamp;
            builder.timestamp = timestamp;
            builder.timeline = info.timeline;
            builder.periodUid = info.periodUid;
            builder.timestamp = processor.mapTimestamp(timestamp);
            info = builder.build();
            active.add(processor);
         }
      }

      this.outputBuffers = new ByteBuffer[active.size()];

      // Each slot starts as the stage's current output, so drainBuffers can tell whether the next
      // stage has consumed it yet.
      for (index = 0; index <= this.getLastIndex(); ++index) {
         this.outputBuffers[index] = ((AudioStage) active.get(index)).getOutput();
      }

   }

   public final int getLastIndex() {
      return this.outputBuffers.length - 1;
   }

   public final ByteBuffer getOutputBuffer() {
      if (!this.hasActiveProcessors()) {
         return AudioStage.EMPTY_BUFFER;
      } else {
         ByteBuffer buffer = this.outputBuffers[this.getLastIndex()];
         if (buffer.hasRemaining()) {
            return buffer;
         } else {
            // The last buffer is empty, so the chain runs again with no new input to pull out data
            // still held inside the stages.
            this.drainBuffers(AudioStage.EMPTY_BUFFER);
            return this.outputBuffers[this.getLastIndex()];
         }
      }
   }

   public final boolean isEnded() {
      boolean result;
      // Ended only after end of stream was queued, the last stage reports ended, and its final
      // output has been fully read.
      if (this.ended && ((AudioStage) this.activeProcessors.get(this.getLastIndex())).isEnded() && !this.outputBuffers[this.getLastIndex()].hasRemaining()) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof AudioProcessingChain)) {
         return false;
      } else {
         AudioProcessingChain chain = (AudioProcessingChain) other;
         SourceSettings own = this.processors;
         SourceSettings others = chain.processors;
         if (own.size() != others.size()) {
            return false;
         } else {
            for (int index = 0; index < own.size(); ++index) {
               // Stages are compared by identity, not equals, position by position.
               if (own.get(index) != others.get(index)) {
                  return false;
               }
            }

            return true;
         }
      }
   }

   @Override
   public final int hashCode() {
      return this.processors.hashCode();
   }

   public final boolean hasActiveProcessors() {
      return !this.activeProcessors.isEmpty();
   }

   public final void queueInput(ByteBuffer input) {
      if (this.hasActiveProcessors() && !this.ended) {
         this.drainBuffers(input);
      }

   }

   public final void queueEndOfStream() {
      if (this.hasActiveProcessors() && !this.ended) {
         // End of stream enters at the first active stage only; drainBuffers passes it to each
         // next stage once the one before has ended and its output is drained.
         this.ended = true;
         ((AudioStage) this.activeProcessors.get(0)).queueEndOfStream();
      }

   }

   // Feeds data through the stages until no stage consumes or produces anything more.
   public final void drainBuffers(ByteBuffer input) {
      boolean progressed = true;
      while (progressed) {
         progressed = false;

         // A stage whose output still has bytes is skipped because the next stage has not read
         // them yet, so no stage overwrites unread data.
         for (int index = 0; index <= this.getLastIndex(); ++index) {
            if (!this.outputBuffers[index].hasRemaining()) {
               ArrayList active = this.activeProcessors;
               AudioStage processor = (AudioStage) active.get(index);
               if (processor.isEnded()) {
                  if (!this.outputBuffers[index].hasRemaining() && index < this.getLastIndex()) {
                     ((AudioStage) active.get(index + 1)).queueEndOfStream();
                  }
               } else {
                  ByteBuffer source;
                  if (index > 0) {
                     source = this.outputBuffers[index - 1];
                  } else if (input.hasRemaining()) {
                     source = input;
                  } else {
                     source = AudioStage.EMPTY_BUFFER;
                  }

                  long remainingBefore = source.remaining();
                  processor.queueInput(source);
                  this.outputBuffers[index] = processor.getOutput();
                  // Example: if stage 0 took 4096 bytes this pass, another pass follows; only a
                  // pass where no stage consumed or produced anything ends the loop.
                  progressed |= remainingBefore - source.remaining() > 0L || this.outputBuffers[index].hasRemaining();
               }
            }
         }
      }

   }

   public final void reset() {
      int index = 0;

      while (true) {
         SourceSettings processors = this.processors;
         if (index >= processors.size()) {
            this.activeProcessors.clear();
            this.outputBuffers = new ByteBuffer[0];
            AudioFormat unset = AudioFormat.NOT_SET;
            this.outputFormat = unset;
            this.pendingFormat = unset;
            this.ended = false;
            return;
         }

         AudioStage processor = (AudioStage) processors.get(index);
         // Each stage is flushed with empty stream info before its own reset; then the chain
         // clears its active list, buffers, formats and ended flag.
         processor.flush(AudioStreamInfo.NONE);
         processor.reset();
         ++index;
      }
   }
}
