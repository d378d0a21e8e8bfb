/*
 * Holds a shared marker object and two engine setup steps: registering the generated plugins by
 * reflection and attaching them to the host activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public final class CoroutineSingletons {
    /** The state of a DispatchedContinuation while another thread claims it for reuse. */
    public static final Object REUSABLE_CLAIMED = new Object();

    /**
     * Registers the app's plugins through the registrant that Flutter's build generates; without
     * one there is nothing to register, and that is logged.
     */
    public static void registerPlugins(FlutterEngineHost host) {
        try {
            // Looked up by name at run time; registerWith is static, hence the null receiver.
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant").getMethod("registerWith", FlutterEngineHost.class).invoke(null, host);
        } catch (Exception e) {
            // A missing class or method, or an exception thrown inside registerWith, is logged and
            // setup goes on.
            EngineLog.error("Could not register plugins with FlutterEngine " + host.engineId + ": " + e);
        }
    }

    /**
     * Attaches the engine's plugins to the activity that the engine runs in.
     */
    public static void attach(Context context, FlutterEngineHost host) {
        if (context instanceof Activity) {
            // Any other context, such as the application, leaves the binding's activity unchanged.
            host.pluginBinding.activity = (Activity) context;
        }
    }
}
