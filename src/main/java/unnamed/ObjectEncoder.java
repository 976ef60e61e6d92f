/*
 * Single-method contract for writing a value into a ValueCell target.
 */
package unnamed;

public interface ObjectEncoder
{
   void encode(Object value, ValueCell target);
}
