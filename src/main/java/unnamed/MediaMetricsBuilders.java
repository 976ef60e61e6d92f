/*
 * Static forwarders to the platform's android.media.metrics builders, so callers can build an
 * EditingEndedEvent with its input and output MediaItemInfo records. Each method makes exactly one
 * builder call with the given value and returns nothing. The two factory methods are the
 * exception: each creates a new builder.
 */
package unnamed;

import android.media.metrics.EditingEndedEvent;
import android.media.metrics.MediaItemInfo;
import android.util.Size;

public abstract class MediaMetricsBuilders {
   public static EditingEndedEvent.Builder newEditingEndedBuilder(int finalState) {
      return new EditingEndedEvent.Builder(finalState);
   }

   /**
    * Each call returns a new, empty item builder.
    */
   public static MediaItemInfo.Builder newMediaItemInfoBuilder() {
      return new MediaItemInfo.Builder();
   }

   public static void setFinalProgressPercent(EditingEndedEvent.Builder builder, float percent) {
      builder.setFinalProgressPercent(percent);
   }

   /**
    * Inputs are added, so this can be called once per input item; the output is set by the method
    * below.
    */
   public static void addInputMediaItemInfo(EditingEndedEvent.Builder builder, MediaItemInfo info) {
      builder.addInputMediaItemInfo(info);
   }

   public static void setOutputMediaItemInfo(EditingEndedEvent.Builder builder, MediaItemInfo info) {
      builder.setOutputMediaItemInfo(info);
   }

   /**
    * dataType is passed as a long to match the builder's long-typed data type values.
    */
   public static void addDataType(MediaItemInfo.Builder builder, long dataType) {
      builder.addDataType(dataType);
   }

   /**
    * Each addOperation method adds one fixed operation type; the values 1, 2, 4, 8, 16 and 32 are
    * distinct powers of two, one bit each.
    */
   public static void addOperation1(EditingEndedEvent.Builder builder) {
      builder.addOperationType(1L);
   }

   public static void addSampleMimeType(MediaItemInfo.Builder builder, String mimeType) {
      builder.addSampleMimeType(mimeType);
   }

   public static void addOperation2(EditingEndedEvent.Builder builder) {
      builder.addOperationType(2L);
   }

   public static void addCodecName(MediaItemInfo.Builder builder, String codecName) {
      builder.addCodecName(codecName);
   }

   public static void addOperation4(EditingEndedEvent.Builder builder) {
      builder.addOperationType(4L);
   }

   public static void setContainerMimeType(MediaItemInfo.Builder builder, String mimeType) {
      builder.setContainerMimeType(mimeType);
   }

   public static void addOperation8(EditingEndedEvent.Builder builder) {
      builder.addOperationType(8L);
   }

   public static void setDurationMillis(MediaItemInfo.Builder builder, long durationMillis) {
      builder.setDurationMillis(durationMillis);
   }

   public static void addOperation16(EditingEndedEvent.Builder builder) {
      builder.addOperationType(16L);
   }

   public static void setClipDurationMillis(MediaItemInfo.Builder builder, long durationMillis) {
      builder.setClipDurationMillis(durationMillis);
   }

   public static void addOperation32(EditingEndedEvent.Builder builder) {
      builder.addOperationType(32L);
   }

   public static void setAudioSampleRateHz(MediaItemInfo.Builder builder, int sampleRateHz) {
      builder.setAudioSampleRateHz(sampleRateHz);
   }

   public static void setAudioChannelCount(MediaItemInfo.Builder builder, int channelCount) {
      builder.setAudioChannelCount(channelCount);
   }

   public static void setVideoFrameRate(MediaItemInfo.Builder builder, float frameRate) {
      builder.setVideoFrameRate(frameRate);
   }

   /**
    * Width and height travel together as one android.util.Size.
    */
   public static void setVideoSize(MediaItemInfo.Builder builder, Size size) {
      builder.setVideoSize(size);
   }

   public static void setVideoSampleCount(MediaItemInfo.Builder builder, long sampleCount) {
      builder.setVideoSampleCount(sampleCount);
   }

   public static void setVideoDataSpace(MediaItemInfo.Builder builder, int dataSpace) {
      builder.setVideoDataSpace(dataSpace);
   }
}
