/*
 * Compares two objects in a way chosen by the type tag: tags 0, 4, 5 and the default read a long
 * from each entry and compare right against left, giving descending order, while tags 1 to 3 sort
 * pairs ascending by their Long first element with compareValues, which puts null first.
 */
package unnamed;

import kotlin.comparisons.ComparisonsKt;
import java.util.Comparator;

public final class ComparatorByKey implements Comparator {
   public final int type;

   public ComparatorByKey(int type) {
      super();
      this.type = type;
   }

   @Override
   public final int compare(Object left, Object right) {
      switch(this.type) {
      case 0:
         // With left at 5 and right at 9 this is 9 compared to 5, which is 1, so the newer entry
         // sorts first.
         return Long.valueOf(((TimedEntry)right).timestamp).compareTo(((TimedEntry)left).timestamp);
      case 1:
         return ComparisonsKt.compareValues((Long)((KeyValue)left).first, (Long)((KeyValue)right).first);
      case 2:
         return ComparisonsKt.compareValues((Long)((KeyValue)left).first, (Long)((KeyValue)right).first);
      case 3:
         return ComparisonsKt.compareValues((Long)((KeyValue)left).first, (Long)((KeyValue)right).first);
      case 4:
         return Long.valueOf(((SizedEntry)right).getSize()).compareTo(((SizedEntry)left).getSize());
      case 5:
         return Long.valueOf(((SourceRecord)right).createdAtMs).compareTo(((SourceRecord)left).createdAtMs);
      default:
         return Long.valueOf(((SourceRecordV2)right).createdAtMs).compareTo(((SourceRecordV2)left).createdAtMs);
      }
   }
}
