/*
 * Both arrays start empty; entries below count pair tags[i] with values[i].
 */
package unnamed;

/**
 * The fields of a message that its schema does not know, kept as read: count pairs of a wire tag
 * (field number shifted left by 3, plus the wire type) and its value.
 */
public final class UnknownFields {
    public int count;
    public int[] tags = new int[0];
    public Object[] values = new Object[0];
}
