/*
 * Process-wide runtime for sending events. initialize builds a ProviderHolder once from the
 * Android Context, and getInstance resolves the runtime through that holder's provider, so
 * initialize must run first. The constructor keeps two clocks, a scheduler and a worker, and
 * queues a task on the routing executor. buildEventContext turns an event into a RequestLedger
 * bound to this runtime, pairing its encodings with a cct transport context whose payload carries
 * the event's endpoint and key.
 */
package unnamed;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public final class TransportRuntime {
   public static volatile ProviderHolder instance;
   public final MillisClock uptimeClock;
   public final MillisClock wallClock;
   public final TransportWorker transportWorker;
   public final UploadJobScheduler scheduler;

   public TransportRuntime(MillisClock wallClock, MillisClock uptimeClock, UploadJobScheduler scheduler, TransportWorker transportWorker, RoutingHolder routing) {
      super();
      this.wallClock = wallClock;
      this.uptimeClock = uptimeClock;
      this.scheduler = scheduler;
      this.transportWorker = transportWorker;
      ((Executor)routing.executor).execute(new SingleTargetRunnable(8, routing));
   }

   public static TransportRuntime getInstance() {
      ProviderHolder holder = instance;
      if (holder != null) {
         return (TransportRuntime)holder.runtimeProvider.get();
      } else {
         // Reached only before initialize; null comes back only if the error reporter returns
         // normally.
         ErrorReporter.fail("Not initialized!");
         return null;
      }
   }

   public static void initialize(Context context) {
      // The unlocked check skips the lock once the holder is set, and the volatile field lets
      // other threads see it fully built; the second check stops two racing callers from both
      // building one.
      if (instance == null) {
         synchronized(TransportRuntime.class) {
            if (instance == null) {
               ProviderHolderBuilder builder = new ProviderHolderBuilder();
               context.getClass();
               builder.context = context;
               instance = builder.build();
            }
         }
      }
   }

   public final RequestLedger buildEventContext(TransportEvent event) {
      Set encodings;
      if (event instanceof TransportEvent) {
         encodings = Collections.unmodifiableSet(TransportEvent.supportedEncodings);
      } else {
         encodings = Collections.singleton(new Encoding("proto"));
      }

      TransportContextBuilder builder = TransportContext.builder();
      event.getClass();
      builder.transport = "cct";
      String endpoint = event.endpoint;
      StringBuilder extras = new StringBuilder();
      // Payload text is 1$ followed by the endpoint, a backslash and the key: endpoint e and key k
      // give 1$e\k, and a null key leaves the text ending in the backslash.
      extras.append("1$");
      extras.append(endpoint);
      extras.append('\\');
      String key = event.key;
      if (key == null) {
         key = "";
      }

      extras.append(key);
      builder.payload = extras.toString().getBytes(Charset.forName("UTF-8"));
      return new RequestLedger(encodings, builder.build(), this, 8);
   }
}
