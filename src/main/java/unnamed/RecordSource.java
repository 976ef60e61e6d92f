/*
 * Contract for a named source that reports readiness, keys, count and share items, accepts a
 * stream and status listener, and loads entries.
 */
package unnamed;

import java.util.Set;

public interface RecordSource {
    boolean isReady();

    Set getKeys();

    void attach(CharStream delegate);

    void detach(String id);

    int getCount();

    boolean isEmpty();

    ShareItem[] getShareItems();

    void reset();

    void setListener(StatusListener listener);

    String getName();

    boolean isActive();

    void load(RecordEntry entry, Set set);
}
