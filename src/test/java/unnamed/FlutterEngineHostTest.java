/*
 * Checks FlutterEngineHost against the JNI bridge from stubs: what construction records in the
 * static engine registry and on the bridge, what a failed attach does, and how key events reach
 * Dart and fall back to Android. Key events go out as flutter/keyevent messages recorded in
 * messagesToDart, and the tests answer them with replyFromDart using each message's reply id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.melnotec.manhwa_app.MainActivity;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FlutterEngineHostTest {
    private MainActivity activity;
    private FlutterJNI jni;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        jni = activity.engine.jni;
    }

    @Test
    public void constructionRegistersAttachesSendsLocalesAndRegistersThePlugin() {
        FlutterEngineHost host = activity.engine;
        assertSame(host, FlutterEngineHost.enginesById.get(host.engineId));
        // Construction takes the next id and advances the counter past it.
        assertEquals(host.engineId + 1, FlutterEngineHost.nextEngineId);
        assertTrue(jni.isAttached());
        // The host's messenger receives everything Dart sends.
        assertSame(host.messenger, jni.platformMessageHandler);

        Object[] locales = jni.messagesToDart.get(0);
        assertEquals("flutter/localization", locales[0]);
        assertEquals("setLocale", ((MethodCall) locales[1]).method);
        // The device locale, en-US under Robolectric, goes out as language and country followed by
        // two empty strings.
        assertEquals(Arrays.asList("en", "US", "", ""), ((MethodCall) locales[1]).arguments);

        Object last = host.pluginBinding.plugins.get(host.pluginBinding.plugins.size() - 1);
        // The last plugin registered is a ChannelPlugin whose channel was given the package
        // manager as its arguments.
        assertSame(activity.getPackageManager(), ((ChannelPlugin) last).channel.arguments);
        assertSame(activity, host.pluginBinding.activity);
    }

    @Test
    public void aJniThatStaysUnattachedIsLoggedAndThrowsYetKeepsItsId() {
        // This is the id the failing host will take.
        long id = FlutterEngineHost.nextEngineId;
        // An attach that does nothing leaves isAttached false.
        FlutterJNI unattachable = new FlutterJNI() {
            @Override
            public void attachToNative() {
            }
        };
        // The failure is logged and then surfaces as a NullPointerException, yet the id was
        // already registered.
        assertThrows(NullPointerException.class, () -> new FlutterEngineHost(activity, unattachable, new PlatformViewsController(), false, false));
        assertTrue(FlutterEngineHost.enginesById.containsKey(id));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlutterEngine");
        assertEquals("FlutterEngine failed to attach to its native Object reference.", logs.get(logs.size() - 1).msg);
    }

    /** Sends BACK down and up as the activity's key events; Dart answers each as given. */
    private void pressBack(Object downReply, Object upReply) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Down and up each add one message, so they are the last two.
        int size = jni.messagesToDart.size();
        Object[] down = jni.messagesToDart.get(size - 2);
        assertEquals("flutter/keyevent", down[0]);
        // Element 2 of a recorded message is its reply id.
        jni.replyFromDart((Integer) down[2], downReply);
        jni.replyFromDart((Integer) jni.messagesToDart.get(size - 1)[2], upReply);
    }

    @Test
    public void keyEventsThatDartHandlesStopThereAndOthersGoOnToAndroid() throws Exception {
        JSONObject handled = new JSONObject().put("handled", true);
        pressBack(handled, handled);
        assertFalse(activity.isFinishing());
        // A null reply and handled false both count as not handled, so BACK goes on to Android and
        // the activity finishes.
        pressBack(null, new JSONObject().put("handled", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReplyThatIsNotTheExpectedJsonCountsAsNotHandled() throws Exception {
        pressBack(new JSONObject(), new JSONObject().put("handled", "maybe"));
        assertTrue(activity.isFinishing());
        // The empty object and the non-boolean "handled" each log one line.
        assertEquals(2, ShadowLog.getLogsForTag("KeyEventChannel").size());
    }
}
