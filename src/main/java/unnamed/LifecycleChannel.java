/*
 * Holds the engine's DartMessenger, set once in the constructor.
 */
package unnamed;

/**
 * The app lifecycle channel on the engine's messenger.
 */
public final class LifecycleChannel {
    public final DartMessenger messenger;

    public LifecycleChannel(DartMessenger messenger) {
        this.messenger = messenger;
    }
}
