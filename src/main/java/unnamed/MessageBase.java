package unnamed;

/** A message whose serialized size a schema can compute. */
public abstract class MessageBase extends LiteMessage {
    /** Cached serialized size, -1 until computed. */
    public int memoizedSerializedSize = -1;
}
