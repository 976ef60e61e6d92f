/*
 * Marker interface that adds nothing, so implementers take on only ValueWriter's members.
 */
package unnamed;

public interface MessageContract extends ValueWriter {
}
