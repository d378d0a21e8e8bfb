/*
 * Binds a channel name to a handler on a DartMessenger and decodes the replies to outgoing calls
 * into MethodResult callbacks.
 */
package unnamed;

import java.util.List;

/**
 * A named method channel on a DartMessenger: incoming calls go to its handler, and outgoing calls
 * hand the Dart side's answer to their callback.
 */
public final class PlatformBridge {
    public final DartMessenger messenger;
    public final String name;

    public PlatformBridge(DartMessenger messenger, String name, MethodCallHandler handler) {
        this.messenger = messenger;
        this.name = name;
        // A later bridge with the same name replaces this handler.
        messenger.handlers.put(name, handler);
    }

    public void invoke(String method, Object arguments, MethodResult callback) {
        messenger.send(name, new MethodCall(method, arguments), reply -> {
            // Answers come as MethodResult sends them: null, [result] or [code, message, details].
            List answer = (List) reply;
            // A reply [42] becomes success(42), [null] becomes success(null), and [E1, bad, null]
            // becomes error(E1, bad, null).
            if (answer == null) {
                callback.notImplemented();
            } else if (answer.size() == 1) {
                callback.success(answer.get(0));
            } else {
                callback.error((String) answer.get(0), (String) answer.get(1), answer.get(2));
            }
        });
    }
}
