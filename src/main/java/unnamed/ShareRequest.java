/*
 * A value object compared on all four arguments, so a repeated operation can be matched against
 * the arguments it first came with. equals and hashCode dereference method and outputHandle, which
 * throw NullPointerException when null, while targetId and caption may be null.
 */
package unnamed;

/**
 * The arguments of one share or save call (method, output handle, target id, caption); a repeated
 * operationId must bring equal arguments.
 */
public final class ShareRequest implements Callback {
    public final String method;
    public final String outputHandle;
    public final String targetId;
    public final String caption;

    public ShareRequest(String method, String outputHandle, String targetId, String caption) {
        this.method = method;
        this.outputHandle = outputHandle;
        this.targetId = targetId;
        this.caption = caption;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShareRequest)) {
            return false;
        }
        ShareRequest that = (ShareRequest) other;
        return method.equals(that.method) && outputHandle.equals(that.outputHandle)
                && GainmapUtils.nullSafeEquals(targetId, that.targetId) && GainmapUtils.nullSafeEquals(caption, that.caption);
    }

    @Override
    public int hashCode() {
        // The usual 31-multiplier combination over the same four fields equals compares, with a
        // null field counted as 0, so equal requests hash alike.
        int result = method.hashCode() * 31 + outputHandle.hashCode();
        result = result * 31 + (targetId == null ? 0 : targetId.hashCode());
        return result * 31 + (caption == null ? 0 : caption.hashCode());
    }

    /** The caption is user text, so nothing is printed. */
    @Override
    public String toString() {
        return "ShareRequest(redacted)";
    }
}
