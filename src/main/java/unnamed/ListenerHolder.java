/*
 * Pairs a listener source with a mutable active flag, which starts false.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerHolder {
    public boolean active;
    public final ListenerSource owner;

    public ListenerHolder(ListenerSource owner) {
        this.owner = owner;
        this.active = false;
        new CopyOnWriteArrayList();
    }
}
