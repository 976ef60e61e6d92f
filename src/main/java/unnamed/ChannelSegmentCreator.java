/*
 * A two-argument function reference bound to createSegment, held in the single shared
 * CREATE_SEGMENT instance. invoke takes a numeric segment id and the previous segment, then builds
 * a new CellSegment linked to that previous one and sharing its sink.
 */
package unnamed;

import java.util.Objects;

import kotlin.jvm.functions.Function2;

public final class ChannelSegmentCreator extends FunctionReferenceBase implements Function2 {
    public static final ChannelSegmentCreator CREATE_SEGMENT = new ChannelSegmentCreator(2, ChannelSegments.class, "createSegment",
            "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;",
            1);

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object id, Object previous) {
        long longValue = ((Number) id).longValue();
        CellSegment channelSegment = (CellSegment) previous;
        // The previous segment must be non-null and must have a sink; otherwise a
        // NullPointerException is thrown.
        return new CellSegment(longValue, channelSegment, Objects.requireNonNull(channelSegment.sink), 0);
    }

    public ChannelSegmentCreator(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
