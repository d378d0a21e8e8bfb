/*
 * Hosts a Flutter engine in a plain Activity and holds every key event until Dart answers for it.
 * dispatchKeyEvent queues the event and sends it to Dart. handleEventResult takes the oldest
 * queued event and replays it only when Dart left it unhandled, so answers must arrive in the
 * order the events were sent.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayDeque;

/**
 * An activity that hosts a Flutter engine, made when the activity is created. Its key events go
 * to the Dart side first; one that Dart does not handle goes on to Android's own handling.
 */
public class BaseActivity extends Activity implements KeyEventDelegate {
    public FlutterEngineHost engine;
    public final ArrayDeque<KeyEvent> pendingKeyEvents = new ArrayDeque<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngineHost(this, null, new PlatformViewsController(), true, true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        pendingKeyEvents.add(event);
        engine.keyEventChannel.sendKeyEvent(event, new NativeChannelHandler(this));
        // Claims every event at once; an event that Dart leaves unhandled is replayed later.
        return true;
    }

    @Override
    public void handleEventResult(boolean handled) {
        KeyEvent event = pendingKeyEvents.poll();
        if (!handled && event != null) {
            // super bypasses this class's override, so the replayed event is not sent to Dart a
            // second time.
            super.dispatchKeyEvent(event);
        }
    }
}
