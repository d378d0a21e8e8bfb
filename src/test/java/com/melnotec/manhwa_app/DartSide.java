/*
 * Acts as Dart on the updater channel: it sends calls into the app through the activity's engine
 * and reads back the app's replies and outgoing messages.
 */
package com.melnotec.manhwa_app;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.Map;

import unnamed.MethodCall;

/**
 * Plays the Dart side of the updater channel through the engine stand-in.
 */
public final class DartSide {
    /**
     * Calls a method on the updater channel; returns the app's reply: [result], [code, message,
     * details] or null for not implemented.
     */
    public static Object call(MainActivity activity, String method, Map<String, ?> arguments) {
        FlutterJNI jni = activity.engine.jni;
        int replyId = jni.sendFromDart(activity.channelName, new MethodCall(method, arguments));
        // The answer is read under the reply id that sendFromDart returned.
        return jni.repliesToDart.get(replyId);
    }

    /** The last message that the app sent to Dart: {channel, message, replyId}. */
    public static Object[] lastMessage(MainActivity activity) {
        FlutterJNI jni = activity.engine.jni;
        // Reads the newest entry, so call this only after the app has sent at least one message.
        return jni.messagesToDart.get(jni.messagesToDart.size() - 1);
    }
}
