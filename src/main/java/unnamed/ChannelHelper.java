/*
 * Creates and tunes the progress channel in separate steps. newChannel makes it at low importance,
 * configure turns off sound, vibration and lights, and finish hides the launcher badge.
 * findChannel reads the channel back by CHANNEL_ID.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The notification channel of the progress notification: low importance and silent.
 */
public final class ChannelHelper {
    public static final String CHANNEL_ID = "manhwa_generate_progress";

    public static NotificationChannel findChannel(NotificationManager manager) {
        // The platform returns null when no channel with this id has been created yet.
        return manager.getNotificationChannel(CHANNEL_ID);
    }

    /**
     * Nothing needs setting up before the channel is made.
     */
    public static void prepare() {
    }

    public static NotificationChannel newChannel() {
        return new NotificationChannel(CHANNEL_ID, "出图进度", NotificationManager.IMPORTANCE_LOW);
    }

    public static void configure(NotificationChannel channel) {
        channel.setSound(null, null);
        channel.enableVibration(false);
        channel.enableLights(false);
    }

    public static void finish(NotificationChannel channel) {
        channel.setShowBadge(false);
    }
}
