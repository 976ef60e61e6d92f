/*
 * Iterates over the tokens of a character sequence split at separator characters, trimming each
 * token with a second matcher and capping the token count with a limit. hasNext computes one token
 * ahead and caches it in nextToken. next hands that token out and resets state, so the following
 * hasNext computes the next one. offset marks where the next scan begins, and -1 means the input
 * is used up; state 4 marks a computation in progress and 3 the end.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SplitIterator implements Iterator {
    public String nextToken;
    public final CharStream splitter;
    public int state;
    public int offset;
    public final CharMatcher trimMatcher;
    /**
     * Copied from extractor.cursor and counted down once per token; when it is 1, the token being
     * built takes the rest of the input.
     */
    public int limit;
    public final CharSequence sequence;

    public SplitIterator(CharStream splitter, Mp4Extractor extractor, CharSequence sequence) {
        this.splitter = splitter;
        state = 2;
        offset = 0;
        trimMatcher = (CharMatcher) extractor.data;
        limit = extractor.cursor;
        this.sequence = sequence;
    }

    @Override
    public final boolean hasNext() {
        // State 4 is set for the whole computation below and checked here on entry.
        MediaExportSupport.checkStateBool(this.state != 4);
        int y = HashUtils.classify(this.state);
        if (y != 0) {
            if (y != 2) {
                this.state = 4;
                int start = this.offset;
                String token;
                // Scan to the next separator, skip empty matches, then trim the token
                while (true) {
                    int index = this.offset;
                    // An offset of -1 means the previous token reached the end of the input, so
                    // iteration ends.
                    if (index == -1) {
                        this.state = 3;
                        token = null;
                        break;
                    }
                    CharMatcher predicate = (CharMatcher) splitter.separatorMatcher;
                    CharSequence text = this.sequence;
                    int length = text.length();
                    MediaExportSupport.checkPositionIndex(index, length);
                    // Scans forward from the current position for the first separator; if there is
                    // none, index ends as -1.
                    while (true) {
                        if (index >= length) {
                            index = -1;
                            break;
                        }
                        if (predicate.matchesChar(text.charAt(index))) {
                            break;
                        }
                        index++;
                    }
                    // Without a separator the token runs to the end and offset becomes -1;
                    // otherwise the next scan starts just past the separator.
                    if (index == -1) {
                        index = text.length();
                        this.offset = -1;
                    } else {
                        this.offset = index + 1;
                    }
                    int separatorEnd = this.offset;
                    if (separatorEnd == start) {
                        separatorEnd++;
                        this.offset = separatorEnd;
                        if (separatorEnd > text.length()) {
                            this.offset = -1;
                        }
                        continue;
                    }
                    // Trims matching characters from the front, then the back; empty tokens are
                    // still returned, so "a,,b" split on commas gives "a", "", "b", and "a," gives
                    // "a" and "".
                    CharMatcher trim;
                    while (true) {
                        trim = this.trimMatcher;
                        if (start >= index || !trim.matchesChar(text.charAt(start))) {
                            break;
                        }
                        start++;
                    }
                    for (; index > start && trim.matchesChar(text.charAt(index - 1)); index--) {}
                    int limit = this.limit;
                    // Example with limit 2 on "a,b,c": the first token "a" lowers limit to 1, and
                    // the second token starts at "b" and runs to the end, giving "b,c" after
                    // trailing trim.
                    if (limit == 1) {
                        // Last allowed token takes the rest of the input
                        index = text.length();
                        this.offset = -1;
                        for (; index > start && trim.matchesChar(text.charAt(index - 1)); index--) {}
                    } else {
                        this.limit = limit - 1;
                    }
                    token = text.subSequence(start, index).toString();
                    break;
                }
                nextToken = token;
                if (this.state != 3) {
                    this.state = 1;
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Resetting to 2 makes the next hasNext compute a fresh token instead of reporting the
        // cached one.
        state = 2;
        String token = this.nextToken;
        this.nextToken = null;
        return token;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
