/*
 * Takes its settings from the application info on the first start call and keeps them.
 */
package unnamed;

import android.content.Context;

/**
 * Prepares the engine's files once per process. startInitialization sets the settings, which
 * ensureInitializationComplete and automatic plugin registration need.
 */
public final class FlutterLoader {
    public Object settings;

    public void startInitialization(Context applicationContext) {
        if (settings == null) {
            // Later calls, even with another context, keep the first settings.
            settings = applicationContext.getApplicationInfo();
        }
    }

    public void ensureInitializationComplete(Context context, String[] args) {
        if (settings == null) {
            // settings is still null here, so startInitialization never ran.
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
    }
}
