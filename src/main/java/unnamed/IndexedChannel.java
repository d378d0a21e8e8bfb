/*
 * Holds the engine's DartMessenger and an int kind, neither changed after construction.
 */
package unnamed;

/**
 * A channel on the engine's messenger; kind tells which one.
 */
public final class IndexedChannel {
    public final DartMessenger messenger;
    public final int kind;

    public IndexedChannel(DartMessenger messenger, int kind) {
        this.messenger = messenger;
        this.kind = kind;
    }
}
