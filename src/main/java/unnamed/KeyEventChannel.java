/*
 * Encodes a key event as JSON and sends it to Dart on flutter/keyevent, expecting one answer per
 * event.
 */
package unnamed;

import android.view.KeyEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends key events to the Dart side, which answers with {"handled": true or false}.
 */
public final class KeyEventChannel {
    public final DartMessenger messenger;

    public KeyEventChannel(DartMessenger messenger) {
        this.messenger = messenger;
    }

    /**
     * responseHandler wraps the KeyEventDelegate that is told the answer.
     */
    public void sendKeyEvent(KeyEvent event, NativeChannelHandler responseHandler) {
        JSONObject message = new JSONObject();
        try {
            // Any action other than ACTION_UP, such as ACTION_MULTIPLE, is reported as keydown.
            message.put("type", event.getAction() == KeyEvent.ACTION_UP ? "keyup" : "keydown");
            message.put("keymap", "android");
            message.put("keyCode", event.getKeyCode());
            message.put("metaState", event.getMetaState());
        } catch (JSONException e) {
            // JSONException is a checked exception, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        // Dart's answer is handed to a new NativeChannelHandler built around responseHandler.
        messenger.send("flutter/keyevent", message, new NativeChannelHandler(responseHandler));
    }
}
