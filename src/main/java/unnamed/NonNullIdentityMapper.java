package unnamed;

public final class NonNullIdentityMapper extends fn {
    @Override
    public final Object transform(Object value) {
        // Returns the value unchanged once throwIfFailed lets it pass.
        GainmapUtils.throwIfFailed(value);
        return value;
    }

    public NonNullIdentityMapper(en continuation, jn coroutineContext) {
        super(continuation, coroutineContext);
    }
}
