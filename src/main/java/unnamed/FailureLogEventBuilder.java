/*
 * Builder for FailureLogEvent; each setter calls copyOnWrite before it writes a field of instance,
 * and returns this for chaining.
 */
package unnamed;

public final class FailureLogEventBuilder extends MessageBuilder {
    public FailureLogEventBuilder(FailureLogEvent defaultInstance) {
        super(defaultInstance);
    }

    /** Builds the result builder's message and sets it. */
    public final FailureLogEventBuilder setResult(ResultProtoBuilder result) {
        // The result is built first, so a build that throws leaves this builder's message as it
        // was.
        ResultProto built = (ResultProto) result.build();
        copyOnWrite();
        ((FailureLogEvent) instance).result = built;
        return this;
    }

    public final FailureLogEventBuilder setOperation(int operation) {
        copyOnWrite();
        ((FailureLogEvent) instance).operation = operation;
        return this;
    }
}
