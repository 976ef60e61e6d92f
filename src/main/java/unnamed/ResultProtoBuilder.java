/*
 * Builder whose setters each call copyOnWrite before writing one field of the instance, then
 * return this so calls can be chained.
 */
package unnamed;

public final class ResultProtoBuilder extends MessageBuilder {
    public ResultProtoBuilder(ResultProto defaultInstance) {
        super(defaultInstance);
    }

    public final ResultProtoBuilder setResponseCode(int code) {
        copyOnWrite();
        ((ResultProto) instance).responseCode = code;
        return this;
    }

    public final ResultProtoBuilder setReason(int reason) {
        copyOnWrite();
        ((ResultProto) instance).reason = reason;
        return this;
    }
}
