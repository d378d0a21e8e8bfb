/*
 * Wraps one MethodCall, stored as channel and fixed at construction.
 */
package unnamed;

/**
 * The plugin of the package channel.
 */
public final class ChannelPlugin {
    public final MethodCall channel;

    public ChannelPlugin(MethodCall channel) {
        this.channel = channel;
    }
}
