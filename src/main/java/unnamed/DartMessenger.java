/*
 * Joins FlutterJNI to the app's channels in both directions. send stores each callback in
 * pendingReplies under a fresh reply id, and handlePlatformMessageResponse later hands the
 * engine's reply to that callback. handleMessageFromDart finds the channel's handler in handlers,
 * which PlatformBridge fills. It passes the handler a MethodResult that answers through reply with
 * the incoming id.
 */
package unnamed;

import android.content.res.AssetManager;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.HashMap;

/**
 * Routes platform messages between the engine and the named channels: a message from Dart goes to
 * its channel's handler, and a reply from Dart to the callback of the message it answers.
 */
public final class DartMessenger implements FlutterJNI.PlatformMessageHandler {
    public final FlutterJNI jni;
    public final AssetManager assets;
    public final long engineId;
    public final FlutterJNI.PlatformMessageHandler platformMessageHandler = this;
    public final HashMap<String, MethodCallHandler> handlers = new HashMap<>();
    public final HashMap<Integer, PluginMethodHandler> pendingReplies = new HashMap<>();
    /**
     * Starts at 1 because reply id 0 means no reply is wanted.
     */
    public int nextReplyId = 1;

    public DartMessenger(FlutterJNI jni, AssetManager assets, long engineId) {
        this.jni = jni;
        this.assets = assets;
        this.engineId = engineId;
    }

    /**
     * Sends a message to Dart; a null callback asks for no reply (reply id 0).
     */
    public void send(String channel, Object message, PluginMethodHandler callback) {
        int replyId = 0;
        if (callback != null) {
            // For example, the first two sends with callbacks get ids 1 and 2; a send without a
            // callback uses 0 and leaves the counter alone.
            replyId = nextReplyId++;
            pendingReplies.put(replyId, callback);
        }
        jni.dispatchPlatformMessage(channel, message, replyId);
    }

    public void reply(int replyId, Object reply) {
        jni.invokePlatformMessageResponseCallback(replyId, reply);
    }

    @Override
    public void handleMessageFromDart(String channel, Object message, int replyId) {
        MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            // No channel of that name: an empty reply, as for a method that is not implemented.
            reply(replyId, null);
            return;
        }
        // Every incoming message is cast to MethodCall; the MethodResult keeps replyId so the
        // handler's answer goes back to this message.
        handler.onMethodCall((MethodCall) message, new MethodResult(this, replyId));
    }

    @Override
    public void handlePlatformMessageResponse(int replyId, Object reply) {
        // Removed rather than read: a second reply with the same id finds no callback and is
        // dropped.
        PluginMethodHandler callback = pendingReplies.remove(replyId);
        if (callback != null) {
            callback.onReply(reply);
        }
    }
}
