/*
 * Logs warnings under the manhwa_app tag; coerceError and unreachable always throw instead of
 * returning.
 */
package unnamed;

import android.util.Log;

public final class Logger {
    public static void warn(String message) {
        Log.w("manhwa_app", message);
    }

    public static void coerceError(String prefix, int value, String suffix) {
        // Called with ("got ", 5, " items"), it throws with the message "got 5 items".
        throw new IllegalArgumentException(prefix + value + suffix);
    }

    public static void unreachable() {
        throw new IllegalStateException("unreachable");
    }
}
