/*
 * Immutable holder of one listing page; a non-null nextCursor means more pages follow.
 */
package unnamed;

import java.util.List;

/**
 * One page of completed exports, newest first, and the cursor for the next page (null on the last
 * page).
 */
public final class ExportPage {
    public final String nextCursor;
    public final List items;

    public ExportPage(String nextCursor, List items) {
        this.nextCursor = nextCursor;
        this.items = items;
    }
}
