/*
 * Supplies a new, unstarted HandlerThread on each get(), named by joining a fixed prefix and the
 * index through StringUtils.concat. Variant 0 uses the async-adapter prefix; every other variant
 * uses the queueing-thread prefix.
 */
package unnamed;

import android.os.HandlerThread;

public final class HandlerThreadSupplier implements Supplier {
    public final int variant;
    public final int index;

    /**
     * Arguments come as (index, variant), the reverse of the field order.
     */
    public HandlerThreadSupplier(int index, int variant) {
        this.variant = variant;
        this.index = index;
    }

    @Override
    public final Object get() {
        int variant = this.variant;
        int index = this.index;
        switch (variant) {
            case 0:
                return new HandlerThread(StringUtils.concat("ExoPlayer:MediaCodecAsyncAdapter:", index));
            default:
                return new HandlerThread(StringUtils.concat("ExoPlayer:MediaCodecQueueingThread:", index));
        }
    }
}
