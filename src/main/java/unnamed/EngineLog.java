/*
 * Writes engine errors to the Android log under the FlutterEngine tag.
 */
package unnamed;

import android.util.Log;

public final class EngineLog {
    public static void error(String message) {
        Log.e("FlutterEngine", message);
    }
}
