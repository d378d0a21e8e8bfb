/*
 * Applies foreground settings to a notification builder and starts a service in the foreground
 * with a given type. The API 34 entry point makes the same call as the API 29 one.
 */
package unnamed;

import android.app.Notification;
import android.app.Service;
import android.os.Build;

import com.melnotec.manhwa_app.GenerateService;

/**
 * Foreground steps from API 29 on.
 */
public final class ForegroundHelper {
    public static void applyForeground(Notification.Builder builder, boolean immediate) {
        // setForegroundServiceBehavior needs API 31 (S); below that the call is skipped and
        // immediate has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setForegroundServiceBehavior(immediate ? Notification.FOREGROUND_SERVICE_IMMEDIATE : Notification.FOREGROUND_SERVICE_DEFAULT);
        }
    }

    public static void applyDefaults(Notification.Builder builder) {
        // Lets the system add its own suggested actions to the notification.
        builder.setAllowSystemGeneratedContextualActions(true);
    }

    public static void startForegroundApi34(Service service, Notification notification, int type) {
        startForegroundApi29(service, notification, type);
    }

    /**
     * Posts in the foreground under GenerateService.NOTIFICATION_ID with the given service type.
     */
    public static void startForegroundApi29(Service service, Notification notification, int type) {
        service.startForeground(GenerateService.NOTIFICATION_ID, notification, type);
    }
}
