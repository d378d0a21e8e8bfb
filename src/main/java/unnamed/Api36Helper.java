/*
 * applyApi36 accepts any builder and returns without changing it on every device.
 */
package unnamed;

import android.app.Notification;

/**
 * The API 36 builder step. The build's Android classes are API 35, so no API 36 call is made.
 */
public final class Api36Helper {
    public static void applyApi36(Notification.Builder builder) {
    }
}
