/*
 * DartMessenger calls onReply at most once per sent message, removing the callback first.
 */
package unnamed;

/**
 * Receives the Dart side's reply to a message sent to it.
 */
public interface PluginMethodHandler {
    void onReply(Object reply);
}
