package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;

/**
 * Continuation that also creates ChannelState sessions from a Function3 and releases objects.
 */
public interface SampleSink extends Continuation {
    ChannelState createSession(Object obj, Function3 function3);

    void release(Object obj);
}
