/*
 * Lazily makes one process-wide Injector that owns a FlutterLoader; per-engine instances carry a
 * messenger and a FlutterJNI instead.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * The process-wide engine services (instance()), and the platform channels of one engine.
 */
public final class Injector {
    private static Injector instance;
    public FlutterLoader flutterLoader;
    public DartMessenger messenger;
    public FlutterJNI jni;

    private Injector() {
        // Only the shared instance gets a loader; the public constructor leaves flutterLoader
        // null.
        this.flutterLoader = new FlutterLoader();
    }

    public Injector(DartMessenger messenger, FlutterJNI jni) {
        this.messenger = messenger;
        this.jni = jni;
    }

    /**
     * synchronized so that two first calls cannot each build an Injector.
     */
    public static synchronized Injector instance() {
        if (instance == null) {
            instance = new Injector();
        }
        return instance;
    }
}
