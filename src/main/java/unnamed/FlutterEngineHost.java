/*
 * Builds and wires a Flutter engine around a FlutterJNI handle. It gives each instance a
 * process-wide id and sets up a Dart messenger with the platform channels that use it. If the JNI
 * is not yet attached, it initializes the Flutter loader. It then sets controllers and handlers on
 * the JNI before attaching it to native code. After that it creates the renderer and plugin
 * binding, sends the current locales to Dart, optionally registers plugins, and registers a plugin
 * built on a channel backed by the package manager.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

public final class FlutterEngineHost {
    /**
     * Ids start at 1 and grow by one per constructed host.
     */
    public static long nextEngineId = 1;
    /**
     * Maps each engine id to its host; the constructor adds entries, and nothing in this class
     * removes them.
     */
    public static final HashMap enginesById = new HashMap();
    public final IndexedChannel accessibilityChannel;
    public final MethodCall deferredComponents;
    public final KeyEventChannel keyEventChannel;
    public final LifecycleChannel lifecycleChannel;
    public final EngineLifecycleHandler lifecycleListener;
    public final LocalizationHandler localizationHandler;
    public final ChannelAdapter mouseChannel;
    public final MethodCall messageChannel;
    public final ChannelProxy navigationChannel;
    public final ChannelAdapter platformChannel;
    public final DartMessenger messenger;
    public final Injector platformChannels;
    public final PlatformViewsController2 platformViewsController2;
    public final PlatformViewsController platformViewsController;
    public final FlutterRenderer renderer;
    public final RestorationChannel restorationChannel;
    public final ChannelProxy settingsChannel;
    public final SettingsHandler settingsHandler;
    public final MethodCall systemChannel;
    public final IndexedChannel textInputChannel;
    public final FlutterJNI jni;
    public final FlutterPluginBinding pluginBinding;
    /**
     * Listener set that starts empty; this class adds nothing to it.
     */
    public final HashSet engineListeners = new HashSet();
    public final long engineId;

    public FlutterEngineHost(Context context, FlutterJNI flutterJNI, PlatformViewsController platformViewsController, boolean autoRegisterPlugins, boolean restorationEnabled) {
        AssetManager assets;
        this.lifecycleListener = new EngineLifecycleHandler(this);
        this.engineId = FlutterEngineHost.nextEngineId++;
        // The host is registered before any channel is built, so the map keeps it even if a later
        // step throws.
        FlutterEngineHost.enginesById.put(this.engineId, this);
        try {
            // Assets come from a package context for the app's own package; if that lookup throws
            // NameNotFoundException, the given context's assets are used instead.
            assets = context.createPackageContext(context.getPackageName(), 0).getAssets();
        } catch (PackageManager.NameNotFoundException unused) {
            assets = context.getAssets();
        }
        Injector flutterInjector = Injector.instance();
        FlutterJNI jni = flutterJNI;
        // A null JNI argument makes the host create its own FlutterJNI.
        if (jni == null) {
            jni = new FlutterJNI();
        }
        this.jni = jni;
        this.messenger = new DartMessenger(jni, assets, this.engineId);
        // Platform messages arriving from the JNI side go to the messenger's handler.
        jni.setPlatformMessageHandler(this.messenger.platformMessageHandler);
        Injector.instance();
        this.platformChannels = new Injector(this.messenger, jni);
        new Dispatchers(this.messenger);
        this.lifecycleChannel = new LifecycleChannel(this.messenger);
        // Every channel built here shares the one messenger created above.
        MethodCall localizationChannel = new MethodCall(this.messenger, 8);
        this.navigationChannel = new ChannelProxy(this.messenger, 14);
        this.platformChannel = new ChannelAdapter(this.messenger, 1);
        this.mouseChannel = new ChannelAdapter(this.messenger, 0);
        this.messageChannel = new MethodCall(this.messenger, 15);
        MethodCall packageChannel = new MethodCall(this.messenger, context.getPackageManager());
        this.restorationChannel = new RestorationChannel(this.messenger, restorationEnabled);
        this.settingsChannel = new ChannelProxy(this.messenger, 29);
        this.accessibilityChannel = new IndexedChannel(this.messenger, 1);
        this.settingsHandler = new SettingsHandler(this.messenger);
        this.textInputChannel = new IndexedChannel(this.messenger, 4);
        this.keyEventChannel = new KeyEventChannel(this.messenger);
        this.systemChannel = new MethodCall(this.messenger, 20);
        this.localizationHandler = new LocalizationHandler(context, localizationChannel);
        FlutterLoader flutterLoader = flutterInjector.flutterLoader;
        // The loader is initialized only for a JNI that is not yet attached; an already attached
        // JNI is reused without it.
        if (!jni.isAttached()) {
            flutterLoader.startInitialization(context.getApplicationContext());
            flutterLoader.ensureInitializationComplete(context, null);
        }
        // The second views controller copies the app context from the given controller, and both
        // controllers receive this JNI, so the given controller must not be null.
        PlatformViewsController2 viewsController2 = new PlatformViewsController2();
        viewsController2.appContext = platformViewsController.appContext;
        viewsController2.jni = jni;
        platformViewsController.jni = jni;
        jni.addEngineLifecycleListener(this.lifecycleListener);
        jni.setPlatformViewsController(platformViewsController);
        jni.setPlatformViewsController2(viewsController2);
        jni.setLocalizationPlugin(this.localizationHandler);
        jni.setDeferredComponentManager(null);
        jni.setSettingsChannel(this.settingsHandler);
        // Attaching happens only when needed; if the JNI is still not attached afterwards, an
        // error is logged and an exception ends construction.
        if (!jni.isAttached()) {
            jni.attachToNative();
            if (!jni.isAttached()) {
                EngineLog.error("FlutterEngine failed to attach to its native Object reference.");
                throw null;
            }
        }
        this.renderer = new FlutterRenderer(jni);
        this.platformViewsController = platformViewsController;
        this.platformViewsController2 = viewsController2;
        // The deferred components object carries both views controllers: the given one as method
        // and the new one as arguments.
        MethodCall components = new MethodCall(16, false);
        components.method = platformViewsController;
        components.arguments = this.platformViewsController2;
        this.deferredComponents = components;
        FlutterPluginBinding flutterPluginBinding = new FlutterPluginBinding(context.getApplicationContext(), this, flutterLoader);
        this.pluginBinding = flutterPluginBinding;
        // Current locales are sent once here, read from the resource configuration.
        this.localizationHandler.sendLocalesToFlutter(context.getResources().getConfiguration());
        // With autoRegisterPlugins set, the loader settings must be non-null before plugins are
        // registered.
        if (autoRegisterPlugins) {
            Objects.requireNonNull(flutterLoader.settings);
            CoroutineSingletons.registerPlugins(this);
        }
        // attach runs whether or not plugins were auto-registered, and the package channel plugin
        // is registered after it.
        CoroutineSingletons.attach(context, this);
        flutterPluginBinding.register(new ChannelPlugin(packageChannel));
    }
}
