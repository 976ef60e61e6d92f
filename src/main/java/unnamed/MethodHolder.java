/*
 * Holds three reflected Method handles for getting, setting and resetting a value; the no-argument
 * constructor leaves all three null until they are assigned.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodHolder {
    public Method getMethod;
    public Method setMethod;

    public MethodHolder() {
    }

    public MethodHolder(Method getMethod, Method setMethod, Method resetMethod) {
        this.getMethod = getMethod;
        this.setMethod = setMethod;
        this.resetMethod = resetMethod;
    }

    public Method resetMethod;
}
