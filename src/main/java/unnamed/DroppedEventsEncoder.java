package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

/**
 * Writes a dropped-events record as two fields: the count with tag 1 and the reason with tag 3.
 */
public final class DroppedEventsEncoder implements pq0
{
   public static final DroppedEventsEncoder INSTANCE = new DroppedEventsEncoder();
   public static final h20 EVENTS_DROPPED_COUNT;
   public static final h20 REASON;

   static {
      q6 countTag = new q6(1);
      HashMap countProperties = new HashMap();
      countProperties.put(ww0.class, countTag);
      // The property map is copied and wrapped read-only, so the descriptor cannot change after
      // class init.
      EVENTS_DROPPED_COUNT = new h20("eventsDroppedCount", Collections.unmodifiableMap(new HashMap(countProperties)));
      q6 reasonTag = new q6(3);
      HashMap reasonProperties = new HashMap();
      reasonProperties.put(ww0.class, reasonTag);
      REASON = new h20("reason", Collections.unmodifiableMap(new HashMap(reasonProperties)));
   }

   @Override
   public final void a(Object value, Object context) throws IOException {
      ng0 dropped = (ng0)value;
      qq0 writer = (qq0)context;
      writer.d(EVENTS_DROPPED_COUNT, dropped.a);
      writer.a(REASON, dropped.b);
   }
}
