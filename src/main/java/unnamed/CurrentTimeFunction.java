/*
 * A zero-argument function reference to System.currentTimeMillis, shared as CURRENT_TIME_MILLIS;
 * invoke returns the wall-clock time in milliseconds, boxed as a Long.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class CurrentTimeFunction extends FunctionReferenceBase implements Function0 {
  public static final CurrentTimeFunction CURRENT_TIME_MILLIS = new CurrentTimeFunction(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);
  public CurrentTimeFunction(int arity, Class owner, String name, String signature, int flags) {
    super(arity, owner, name, signature, flags);
  }
  @Override
  public final Object invoke() {
    return System.currentTimeMillis();
  }
}
