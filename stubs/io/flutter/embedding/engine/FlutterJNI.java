// Stand-in for the Flutter engine's JNI bridge (io.flutter.embedding.engine.FlutterJNI). The real
// engine is native code and is not served; this plain replacement keeps what the host hands it and
// plays the Dart side of the platform messages, which stay Java objects (no codec is named).
package io.flutter.embedding.engine;

import java.util.ArrayList;
import java.util.HashMap;

public class FlutterJNI {
    /** Receives what the Dart side sends: its messages, and its replies to the app's messages. */
    public interface PlatformMessageHandler {
        void handleMessageFromDart(String channel, Object message, int replyId);

        void handlePlatformMessageResponse(int replyId, Object reply);
    }

    public PlatformMessageHandler platformMessageHandler;
    public boolean attached;
    public final ArrayList<Object> engineLifecycleListeners = new ArrayList<>();
    public Object platformViewsController;
    public Object platformViewsController2;
    public Object localizationPlugin;
    public Object deferredComponentManager;
    public Object settingsChannel;
    /** Messages the app sent to Dart, each {channel, message, replyId}; replyId 0 wants no reply. */
    public final ArrayList<Object[]> messagesToDart = new ArrayList<>();
    /** The app's replies to Dart's messages, by the reply id that sendFromDart returned. */
    public final HashMap<Integer, Object> repliesToDart = new HashMap<>();
    public int nextReplyId = 1;

    public void setPlatformMessageHandler(PlatformMessageHandler handler) {
        this.platformMessageHandler = handler;
    }

    public boolean isAttached() {
        return attached;
    }

    /** There is no native engine to attach to: attaching only marks this bridge attached. */
    public void attachToNative() {
        attached = true;
    }

    public void addEngineLifecycleListener(Object listener) {
        engineLifecycleListeners.add(listener);
    }

    public void setPlatformViewsController(Object controller) {
        this.platformViewsController = controller;
    }

    public void setPlatformViewsController2(Object controller) {
        this.platformViewsController2 = controller;
    }

    public void setLocalizationPlugin(Object plugin) {
        this.localizationPlugin = plugin;
    }

    public void setDeferredComponentManager(Object manager) {
        this.deferredComponentManager = manager;
    }

    public void setSettingsChannel(Object channel) {
        this.settingsChannel = channel;
    }

    /** The app sends a message to Dart; it is kept for the Dart side to read and answer. */
    public void dispatchPlatformMessage(String channel, Object message, int replyId) {
        messagesToDart.add(new Object[]{channel, message, replyId});
    }

    /** The app answers a message from Dart. */
    public void invokePlatformMessageResponseCallback(int replyId, Object reply) {
        // The real method passes the reply on to the native engine; here it is only stored, and a
        // second reply under the same id replaces the first.
        repliesToDart.put(replyId, reply);
    }

    /** The Dart side sends a message on a channel; returns the id its reply is kept under. */
    public int sendFromDart(String channel, Object message) {
        int replyId = nextReplyId++;
        platformMessageHandler.handleMessageFromDart(channel, message, replyId);
        return replyId;
    }

    /** The Dart side answers a message that the app sent with the given reply id. */
    public void replyFromDart(int replyId, Object reply) {
        platformMessageHandler.handlePlatformMessageResponse(replyId, reply);
    }
}
