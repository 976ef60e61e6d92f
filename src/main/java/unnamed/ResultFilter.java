/*
 * Serves as a filter that drops some snapshot queries and as a consumer that forwards timed atoms
 * to the config's outputs.
 */
package unnamed;

public final class ResultFilter implements Invocable, TimedConsumer {

    public final ConfigHolder config;

    public ResultFilter(ConfigHolder config) {
        this.config = config;
    }

    @Override
    public final Object apply(Object value) {
        SnapshotConfig query = (SnapshotConfig) value;
        // A null query maps to null. When config flag bit 2048 is set, a query whose bufferPool
        // matches is also dropped; every other query is returned unchanged.
        if (query == null || (config.flags & 2048) != 0 && FlagUtils.matches(query.bufferPool)) {
            return null;
        }
        return query;
    }

    @Override
    public final void consume(long time, AtomReader reader) {
        ConditionUtils.consume(time, reader, config.outputs);
    }
}
