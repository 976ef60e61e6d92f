package unnamed;

/**
 * Always reports -1 nanos, adds nothing for any offset, and gives precision Integer.MIN_VALUE + 1.
 */
public final class UnsetDurationSource extends MultiKindSeekMap implements Mp3Seeker {
    
    @Override // unnamed.SeekMap2
    public final long getNanos() {
        return -1L;
    }

    public UnsetDurationSource(long value) {
        super(value);
    }

    @Override // unnamed.SeekMap2
    public final long plusNanos(long value) {
        return 0L;
    }

    @Override // unnamed.SeekMap2
    public final int getPrecision() {
        return -2147483647;
    }
}
