/*
 * Chain of MessageInfoSource objects tried in array order; the first that supports a class answers
 * both calls.
 */
package unnamed;

/** Asks its sources in order; the first that supports a class gives its schema information. */
public final class AdapterHolder implements MessageInfoSource {
    /**
     * Starts empty, so isSupported returns false and messageInfoFor throws until adapters is
     * replaced.
     */
    public MessageInfoSource[] adapters = new MessageInfoSource[0];

    @Override
    public boolean isSupported(Class type) {
        for (MessageInfoSource adapter : adapters) {
            if (adapter.isSupported(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object messageInfoFor(Class type) {
        for (MessageInfoSource adapter : adapters) {
            if (adapter.isSupported(type)) {
                return adapter.messageInfoFor(type);
            }
        }
        // Reached only when no source supports the type.
        throw new UnsupportedOperationException("No factory is available for message type: " + type.getName());
    }
}
