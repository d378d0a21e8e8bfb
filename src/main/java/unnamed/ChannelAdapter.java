/*
 * Pairs the engine's DartMessenger with an int kind, both fixed when the object is built.
 */
package unnamed;

/**
 * A channel on the engine's messenger; kind tells which one.
 */
public final class ChannelAdapter {
    public final DartMessenger messenger;
    public final int kind;

    public ChannelAdapter(DartMessenger messenger, int kind) {
        this.messenger = messenger;
        this.kind = kind;
    }
}
