/*
 * Holds one FixedSet of integers, chosen once during class initialization by the device's API
 * level. Below API 32 it is a short set; from 32 up it is a longer set with the same first four
 * values.
 */
package unnamed;

import android.os.Build;

public abstract class SdkDependentConstants {
    public static final FixedSet idSet;

    static {
        FixedSet set;
        Integer sharedValue = 6396;
        // SDK_INT is read only in this static initializer, so the chosen set stays fixed for the
        // life of the process.
        if (Build.VERSION.SDK_INT < 32) {
            set = FixedSet.ofArray(4, 12, 252, sharedValue, 4);
        } else {
            set = FixedSet.ofArray(18, 12, 252, sharedValue, 4, 3145980, 82172, 737532, 9126140,
                    33904892, 202070268, 744444, 67108860, 743676, 3152124, 88316, 81980, 205215996, 3890172);
        }
        idSet = set;
    }
}
