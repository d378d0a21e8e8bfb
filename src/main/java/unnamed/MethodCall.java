/*
 * Holds a method and its arguments as plain objects, both public and changeable after
 * construction.
 */
package unnamed;

import java.util.Map;

/**
 * One message on a channel: a method and its arguments. The engine host also uses it to hold two
 * parts of a channel, so both fields take any object.
 */
public final class MethodCall {
    public Object method;
    public Object arguments;

    public MethodCall(Object method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * Returns the argument under key, or null when there are no arguments.
     */
    public Object argument(String key) {
        // Non-null arguments must be a Map or the cast throws; a missing key also gives null.
        return arguments == null ? null : ((Map) arguments).get(key);
    }
}
