/*
 * Abstract base for adapters; it builds its ProfileCodec parent with a null argument.
 */
package unnamed;

public abstract class BaseAdapter extends ProfileCodec {
    protected BaseAdapter() {
        super(null);
    }
}
