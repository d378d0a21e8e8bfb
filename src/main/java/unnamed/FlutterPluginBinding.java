/*
 * Collects the plugins registered with the engine and records the activity they run in; the
 * context, host and loader are fixed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * What the engine's plugins are registered with, and the activity they are attached to.
 */
public final class FlutterPluginBinding {
    public final Context applicationContext;
    public final FlutterEngineHost host;
    public final FlutterLoader loader;
    public final ArrayList<Object> plugins = new ArrayList<>();
    /**
     * Null until CoroutineSingletons.attach is given an Activity context.
     */
    public Activity activity;

    public FlutterPluginBinding(Context applicationContext, FlutterEngineHost host, FlutterLoader loader) {
        this.applicationContext = applicationContext;
        this.host = host;
        this.loader = loader;
    }

    public void register(Object plugin) {
        // Keeps registration order; the same plugin added twice appears twice.
        plugins.add(plugin);
    }
}
