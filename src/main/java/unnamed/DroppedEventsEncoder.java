/*
 * Encodes a dropped-events record as two fields, its count and its reason, each written through a
 * FieldDescriptor whose property map holds an IntEncoder under the LogSourceKey class. The encoder
 * keeps no per-call state, so the single INSTANCE serves every call.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class DroppedEventsEncoder implements Encoder
{
   public static final DroppedEventsEncoder INSTANCE = new DroppedEventsEncoder();
   public static final FieldDescriptor EVENTS_DROPPED_COUNT;
   public static final FieldDescriptor REASON;

   static {
      // The count descriptor gets IntEncoder(1) and the reason IntEncoder(3); each map is copied
      // and wrapped unmodifiable, so a descriptor's properties cannot be changed afterwards.
      IntEncoder countTag = new IntEncoder(1);
      HashMap countProperties = new HashMap();
      countProperties.put(LogSourceKey.class, countTag);
      EVENTS_DROPPED_COUNT = new FieldDescriptor("eventsDroppedCount", Collections.unmodifiableMap(new HashMap(countProperties)));
      IntEncoder reasonTag = new IntEncoder(3);
      HashMap reasonProperties = new HashMap();
      reasonProperties.put(LogSourceKey.class, reasonTag);
      REASON = new FieldDescriptor("reason", Collections.unmodifiableMap(new HashMap(reasonProperties)));
   }

   @Override
   public final void encode(Object value, Object context) throws IOException {
      LogEventDropped dropped = (LogEventDropped)value;
      DataWriter writer = (DataWriter)context;
      // Count is added before reason; value must be a LogEventDropped and context a DataWriter, or
      // the casts throw ClassCastException.
      writer.add(EVENTS_DROPPED_COUNT, dropped.eventsDroppedCount);
      writer.add(REASON, dropped.reason);
   }
}
