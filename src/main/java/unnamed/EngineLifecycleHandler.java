/*
 * Keeps a fixed reference to the FlutterEngineHost it was made for.
 */
package unnamed;

/**
 * Listens to the engine's lifecycle for its host.
 */
public final class EngineLifecycleHandler {
    public final FlutterEngineHost host;

    public EngineLifecycleHandler(FlutterEngineHost host) {
        this.host = host;
    }
}
