/*
 * Static pass-throughs that let Java callers use the Kotlin standard library's collection and
 * sequence functions on raw types. Each method forwards its arguments, sometimes in a different
 * order, and returns the library's result unchanged. The methods share no state and can be called
 * in any order. Several names lead to the same call (asList and listOf; copyOf, snapshot and
 * toList), so their results behave alike. Only joinToString adds logic of its own, turning a bit
 * mask and null arguments into the library's defaults.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** Collection helpers; the work is kotlin's (CollectionsKt, ArraysKt, SequencesKt). */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * ArraysKt.asList wraps the array instead of copying it, so writes to the array show in the
     * list; listOf makes the same call.
     */
    public static List asList(Object[] elements) {
        return ArraysKt.asList(elements);
    }

    public static List listOf(Object[] elements) {
        return ArraysKt.asList(elements);
    }

    public static Sequence asSequence(Iterator iterator) {
        return SequencesKt.asSequence(iterator);
    }

    public static boolean contains(Collection collection, Object element) {
        return collection.contains(element);
    }

    /**
     * Delegates to target.addAll, so target's own duplicate and null rules apply.
     */
    public static void addAll(AbstractCollection target, Collection elements) {
        target.addAll(elements);
    }

    public static List copyList(List list) {
        return new ArrayList(list);
    }

    /** A snapshot: later changes to the source do not show in it. */
    public static List copyOf(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    /**
     * Same call as copyOf and toList(Iterable), so the result is also a snapshot.
     */
    public static List snapshot(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static List toList(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static List toList(Sequence sequence) {
        return SequencesKt.toList(sequence);
    }

    public static Set toSet(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }

    public static List distinct(Iterable iterable) {
        return CollectionsKt.distinct(iterable);
    }

    /** All but the first n elements. */
    public static List drop(int n, Iterable iterable) {
        // n comes first here but second in the library call. For [a, b, c], drop(2, ...) gives [c]
        // and take(2, ...) gives [a, b]; an n past the size gives an empty list or the whole list,
        // and a negative n makes the library throw IllegalArgumentException.
        return CollectionsKt.drop(iterable, n);
    }

    /** The first n elements. */
    public static List take(int n, Iterable iterable) {
        return CollectionsKt.take(iterable, n);
    }

    /** The last n elements. */
    public static List takeLast(int n, List list) {
        return CollectionsKt.takeLast(list, n);
    }

    public static Object first(List list) {
        // first and last throw NoSuchElementException on an empty list, where firstOrNull returns
        // null instead.
        return CollectionsKt.first(list);
    }

    public static Object firstOrNull(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static Object last(List list) {
        return CollectionsKt.last(list);
    }

    /** The only element; throws when there is none or more than one. */
    public static Object single(Iterable iterable) {
        return CollectionsKt.single(iterable);
    }

    /** The only element, or null when there is none or more than one. */
    public static Object singleOrNull(Iterable iterable) {
        // A null from here can also mean the one element is itself null.
        return CollectionsKt.singleOrNull(iterable);
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    /** Appends the elements, without a limit, with transform applied when given. */
    public static Appendable joinTo(Iterable iterable, Appendable buffer, CharSequence separator, CharSequence prefix,
            CharSequence postfix, CharSequence truncated, Function1 transform) {
        // The -1 is the limit argument, so every element is appended and truncated is never
        // written.
        return CollectionsKt.joinTo(iterable, buffer, separator, prefix, postfix, -1, truncated, transform);
    }

    /**
     * Joins the elements. defaults has a bit set for each argument left at its default: 2 the
     * prefix, 4 the postfix, 32 the transform (bits 8 and 16, the limit and the truncation mark,
     * always stand at no limit and "...").
     */
    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function1 transform, int defaults) {
        // Bit 1 covers the separator, which falls back to ", ". A null separator, prefix or
        // postfix is treated the same as a set bit.
        if ((defaults & 1) != 0 || separator == null) {
            separator = ", ";
        }
        if ((defaults & 2) != 0 || prefix == null) {
            prefix = "";
        }
        if ((defaults & 4) != 0 || postfix == null) {
            postfix = "";
        }
        // Bit 32 drops the transform even when one was passed, so the elements are appended
        // without it.
        if ((defaults & 32) != 0) {
            transform = null;
        }
        // Example: elements [1, 2], separator "; ", prefix "<", postfix ">" and defaults 6 clear
        // the prefix and postfix, giving "1; 2".
        return CollectionsKt.joinToString(iterable, separator, prefix, postfix, -1, "...", transform);
    }
}
