/*
 * Reports an integer type code.
 */
package unnamed;

public interface Typed {
    int getType();
}
