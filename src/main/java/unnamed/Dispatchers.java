/*
 * Keeps only the engine's DartMessenger, fixed at construction.
 */
package unnamed;

/**
 * A channel on the engine's messenger.
 */
public final class Dispatchers {
    public final DartMessenger messenger;

    public Dispatchers(DartMessenger messenger) {
        this.messenger = messenger;
    }
}
