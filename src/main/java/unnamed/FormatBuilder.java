/*
 * Mutable holder of track format fields; build turns it into an AudioSource by passing itself to
 * that constructor. The no-argument constructor fills defaults, setFrameRate checks its input, and
 * callers set the public fields directly between construction and build.
 */
package unnamed;

import java.util.List;

public final class FormatBuilder {
   public String label;
   public String containerName;
   public String sampleMimeType;
   public String appliedSessionId;
   public int averageBitrate;
   public int peakBitrate;
   public float frameRate;
   public int width;
   public int height;
   public int bufferSize;
   public long appliedGeneration;
   public float pixelAspectRatio;
   public int bitDepth;
   public int channelCount;
   public int sampleRate;
   public int channelMask;
   public int accessibilityChannel;
   public List initializationData;
   public DrmSchemeData drmInitData;
   public boolean forced;
   public String language;
   public int selectionGroup;
   public int encoderDelay;
   public int encoderPadding;
   public byte[] initData;
   public String containerMimeType;
   public String codecs;
   public int pcmEncoding;
   public int colorSpace;
   public ColorInfo colorInfo;
   public int cropLeft;
   public int cropRight;
   public int cropTop;
   public int cropBottom;
   public MetadataCollection metadata;
   public int maxWidth;
   public int maxHeight;
   public float maxFrameRate;
   public boolean tunneling;
   public SourceSettings sourceSettings;
   public int cryptoType;
   public int orientation;
   public int horizontalCount;
   public int verticalCount;
   public int primaryFlags;
   public int secondaryFlags;

   /**
    * Most numeric fields start at -1; pixelAspectRatio and accessibilityChannel start at 1,
    * appliedGeneration at Long.MAX_VALUE, cryptoType and selectionGroup at 0, and sourceSettings
    * at ColorTransfer.EMPTY.
    */
   public FormatBuilder() {
      SettingsIterator emptyIterator = SourceSettings.EMPTY_ITERATOR;
      this.sourceSettings = ColorTransfer.EMPTY;
      this.maxFrameRate = -1.0F;
      this.channelCount = -1;
      this.sampleRate = -1;
      this.averageBitrate = -1;
      this.peakBitrate = -1;
      this.appliedGeneration = Long.MAX_VALUE;
      this.maxWidth = -1;
      this.maxHeight = -1;
      this.pcmEncoding = -1;
      this.width = -1;
      this.height = -1;
      this.frameRate = -1.0F;
      this.pixelAspectRatio = 1.0F;
      this.bitDepth = -1;
      this.colorSpace = -1;
      this.cropLeft = -1;
      this.cropRight = -1;
      this.cropTop = -1;
      this.cropBottom = -1;
      this.encoderDelay = -1;
      this.encoderPadding = -1;
      this.accessibilityChannel = 1;
      this.channelMask = -1;
      this.bufferSize = -1;
      this.cryptoType = 0;
      this.selectionGroup = 0;
   }

   public final void setFrameRate(float frameRate) {
      boolean valid;
      // Accepts exactly -1 or any positive rate; 0, NaN and other negatives fail. Example: 29.97
      // passes and -2 does not.
      if (frameRate == -1.0F || frameRate > 0.0F) {
         valid = true;
      } else {
         valid = false;
      }

      Checks.checkTrue(valid);
      this.frameRate = frameRate;
   }

   public final AudioSource build() {
      return new AudioSource(this);
   }

   /**
    * Skips the defaults and leaves every field at Java's zero, false or null, so pixelAspectRatio
    * is 0 here rather than 1.
    */
   public FormatBuilder(int variant) {
   }
}
