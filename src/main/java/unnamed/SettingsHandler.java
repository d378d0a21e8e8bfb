/*
 * Holds the engine's DartMessenger, set once in the constructor.
 */
package unnamed;

/**
 * The settings channel on the engine's messenger.
 */
public final class SettingsHandler {
    public final DartMessenger messenger;

    public SettingsHandler(DartMessenger messenger) {
        this.messenger = messenger;
    }
}
