/*
 * Mutable holder filled during parsing; configIndex starts at -1, groupCount at 0.
 */
package unnamed;

/**
 * What parsing an AC-4 presentation keeps: the first qualifying presentation config (-1 while
 * none is seen) and the group count of the last element read.
 */
public final class AudioEditInfo {
    public int configIndex = -1;
    public int groupCount;
}
