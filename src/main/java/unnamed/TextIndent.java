/*
 * Removes the common leading indent from multi-line text. The text is split into lines, and each
 * non-blank line's count of leading blank characters is measured. The smallest count is stripped
 * from every line, a blank first or last line is dropped, and the remaining lines are joined with
 * "\n". Example: a blank first line followed by lines with 4 and 6 leading blanks gives a common
 * indent of 4, so the result is the first text line unindented and the second keeping 2 blanks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TextIndent extends CleanupReference {
    public static String trimCommonIndent(String str) {
        // Collects every line from the iterator, and the list stays the shared empty list when
        // there are none.
        LineIterator lineIterator = new LineIterator(str);
        List list = EmptyWindowLayoutInfo.EMPTY;
        if (lineIterator.hasNext()) {
            Object next = lineIterator.next();
            if (!lineIterator.hasNext()) {
                list = ListUtils.singletonList(next);
            } else {
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(next);
                while (lineIterator.hasNext()) {
                    arrayList2.add(lineIterator.next());
                }
                list = arrayList2;
            }
        }
        ArrayList arrayList3 = new ArrayList();
        for (Object obj : list) {
            if (!StringUtils.isBlank((String) obj)) {
                arrayList3.add(obj);
            }
        }
        // Records, for each non-blank line, the index of its first character that isBlankChar
        // rejects. The fallback to the full length is kept for lines made entirely of blank
        // characters.
        ArrayList arrayList4 = new ArrayList(CollectionUtil.sizeOrDefault(arrayList3));
        Iterator it3 = arrayList3.iterator();
        while (it3.hasNext()) {
            String str2 = (String) it3.next();
            int length = str2.length();
            int i = 0;
            while (true) {
                if (i >= length) {
                    i = -1;
                    break;
                }
                if (!ProfileCodec.isBlankChar(str2.charAt(i))) {
                    break;
                }
                i++;
            }
            if (i == -1) {
                i = str2.length();
            }
            arrayList4.add(Integer.valueOf(i));
        }
        // Takes the minimum indent. With no non-blank lines the minimum is null, and the indent
        // becomes 0.
        Iterator it4 = arrayList4.iterator();
        Comparable comparable = null;
        if (it4.hasNext()) {
            Comparable comparable2 = (Comparable) it4.next();
            while (it4.hasNext()) {
                Comparable comparable3 = (Comparable) it4.next();
                if (comparable2.compareTo(comparable3) > 0) {
                    comparable2 = comparable3;
                }
            }
            comparable = comparable2;
        }
        Integer num = (Integer) comparable;
        int intValue = num == null ? 0 : num.intValue();
        StringBuilder sb = new StringBuilder(str.length());
        int size = list.size() - 1;
        ArrayList arrayList5 = new ArrayList();
        Iterator it5 = list.iterator();
        int i2 = 0;
        while (true) {
            Object obj2 = null;
            if (!it5.hasNext()) {
                CollectionUtils.joinTo(arrayList5, sb, "\n", "", "", "...", null);
                return sb.toString();
            }
            int i3 = i2 + 1;
            if (i2 < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            String str3 = (String) it5.next();
            // Blank first and last lines are dropped; every other line loses the common indent.
            if ((i2 != 0 && i2 != size) || !StringUtils.isBlank(str3)) {
                int i4 = intValue;
                if (i4 < 0) {
                    ErrorReporter.raiseIllegalArgument(HashUtils.concat(i4, "Requested character count ", " is less than zero."));
                    return null;
                }
                // The cut is capped at the line's length, so a shorter blank line inside the text
                // becomes empty instead of failing in substring.
                int length2 = str3.length();
                if (i4 <= length2) {
                    length2 = i4;
                }
                obj2 = str3.substring(length2);
            }
            if (obj2 != null) {
                arrayList5.add(obj2);
            }
            i2 = i3;
        }
    }
}
