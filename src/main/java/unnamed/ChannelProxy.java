/*
 * Keeps the engine's DartMessenger and an int kind, both set once by the constructor.
 */
package unnamed;

/**
 * A channel on the engine's messenger; kind tells which one.
 */
public final class ChannelProxy {
    public final DartMessenger messenger;
    public final int kind;

    public ChannelProxy(DartMessenger messenger, int kind) {
        this.messenger = messenger;
        this.kind = kind;
    }
}
