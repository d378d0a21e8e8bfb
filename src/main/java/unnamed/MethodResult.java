/*
 * Delivers the answer to one method call, either back to Dart or into the activity's waiting
 * launch data.
 */
package unnamed;

import com.melnotec.manhwa_app.MainActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Serves two roles that cast target to different types, as NativeChannelHandler does. With a
 * DartMessenger it is the reply to an incoming call, data being the reply id: success is sent as
 * [result], an error as [code, message, details], not implemented as null. With a MainActivity it
 * is the callback of a notificationTap sent to Dart: when Dart does not take the tap, data stays
 * as the pending launch data.
 */
public final class MethodResult {
    public final Object target;
    public final Object data;

    public MethodResult(Object target, Object data) {
        this.target = target;
        this.data = data;
    }

    public void success(Object result) {
        // For a MainActivity target, success does nothing: Dart took the tap, so no launch data is
        // kept.
        if (target instanceof DartMessenger) {
            ((DartMessenger) target).reply((Integer) data, Collections.singletonList(result));
        }
    }

    public void error(String code, String message, Object details) {
        // For an incoming call, error("E1", "bad", null) replies [E1, bad, null].
        notTaken(Arrays.asList(code, message, details));
    }

    public void notImplemented() {
        notTaken(null);
    }

    private void notTaken(Object reply) {
        if (target instanceof DartMessenger) {
            ((DartMessenger) target).reply((Integer) data, reply);
        } else {
            ((MainActivity) target).pendingNotificationData = (LinkedHashMap) data;
        }
    }
}
