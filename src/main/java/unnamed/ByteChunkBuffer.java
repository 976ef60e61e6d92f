/*
 * Gathers bytes after a fixed three-byte prefix, but only while armed: arm starts when its
 * argument equals total, write appends, rollback trims the tail and marks done.
 */
package unnamed;

import java.util.Arrays;

public final class ByteChunkBuffer {

    /**
     * Holds a byte array with the int constructor but a PlaybackInfo with the other; write casts
     * it to a byte array.
     */
    public Object buffer;
    public boolean armed;
    public boolean done;
    public int position;
    public int total;

    public ByteChunkBuffer(int i) {
        this.total = i;
        byte[] initial = new byte[131];
        this.buffer = initial;
        // The buffer starts with the prefix 00 00 01.
        initial[2] = 1;
    }

    public ByteChunkBuffer(PlaybackInfo playbackInfo) {
        this.buffer = playbackInfo;
    }

    public final void write(byte[] data, int start, int end) {
        if (!this.armed) {
            return;
        }

        int length = end - start;
        byte[] current = (byte[]) this.buffer;

        int capacity = current.length;
        int required = this.position + length;
        if (capacity < required) {
            // Growth doubles the size needed: 131 bytes with position 130 and 10 new bytes becomes
            // a 280-byte array keeping the old content.
            this.buffer = Arrays.copyOf(current, required * 2);
        }
        System.arraycopy(data, start, (byte[]) this.buffer, this.position, length);
        this.position += length;
    }

    public final boolean rollback(int i) {
        if (!this.armed) {
            return false;
        }
        this.position -= i;
        this.armed = false;
        this.done = true;
        return true;
    }

    public final void advance(int i) {
        // Any positive step arms collection, while total moves by i whatever its sign.
        this.armed |= i > 0;
        this.total += i;
    }

    public final void reset() {
        this.armed = false;
        this.done = false;
    }

    public final void arm(int total) {
        MediaExportSupport.checkStateBool(!this.armed);
        this.armed = total == this.total;
        if (this.armed) {
            // New data goes right after the three-byte prefix.
            position = 3;
            done = false;
        }
    }
}
