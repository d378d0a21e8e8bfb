/*
 * Holds the engine's DartMessenger and whether restoration is on, both fixed at construction.
 */
package unnamed;

/**
 * The restoration channel on the engine's messenger.
 */
public final class RestorationChannel {
    public final DartMessenger messenger;
    public final boolean restorationEnabled;

    public RestorationChannel(DartMessenger messenger, boolean restorationEnabled) {
        this.messenger = messenger;
        this.restorationEnabled = restorationEnabled;
    }
}
