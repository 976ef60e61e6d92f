/*
 * For example, the mask 0b1100 carries two channels and gets the key 2.
 */
package unnamed;

import java.util.function.Function;

/**
 * Orders output channel masks by how many channels they carry (the number of bits set).
 */
public final class ChannelMaskKey implements Function<Integer, Integer> {
    @Override
    public Integer apply(Integer channelMask) {
        return Integer.bitCount(channelMask);
    }
}
