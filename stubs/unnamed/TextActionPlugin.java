// Stand-in for the Flutter engine's ProcessTextPlugin (io.flutter.plugin.text), as the code names it.
package unnamed;

import java.util.HashMap;

/** Pending PROCESS_TEXT requests, keyed by activity request code, each with its reply. */
public class TextActionPlugin {
    public final HashMap requests = new HashMap();
}
