/*
 * Collects the channel masks a device's PCM audio profiles advertise into one ordered,
 * duplicate-free fixed set, and keeps a fixed two-mask set as DEFAULT_CHANNEL_MASKS.
 */
package unnamed;

import android.media.AudioDeviceInfo;
import android.media.AudioProfile;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public abstract class AudioCapabilities {
   public static final FixedSet DEFAULT_CHANNEL_MASKS = FixedSet.ofArray(1, 12);

   public static FixedSet supportedChannelMasks(AudioDeviceInfo audioDeviceInfo) {
      Iterator<AudioProfile> profiles = audioDeviceInfo.getAudioProfiles().iterator();

      // The tree set drops masks repeated across profiles and orders them by the ChannelMaskKey
      // comparison, reversed.
      TreeSet set = new TreeSet<>(Comparator.comparing(new ChannelMaskKey()).reversed());
      while (profiles.hasNext()) {
         AudioProfile profile = profiles.next();

         // A profile is skipped when its encapsulation type is 1 or its format is not PCM.
         if (profile.getEncapsulationType() != 1 && AudioConstants.isEncodingPcm(profile.getFormat())) {
            for (int index = 0; index < profile.getChannelMasks().length; index++) {
               set.add(profile.getChannelMasks()[index]);
            }
         }
      }

      return FixedSet.copyOf(set);
   }
}
