/*
 * Mutable holder for notification values; every field keeps its Java default of 0, false or null
 * until it is set.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

/**
 * What GenerateService sets on its notification before the builder takes it.
 */
public final class NotificationSpec {
    public int color;
    public int priority;
    public boolean mShowForegroundImmediately;
    public CharSequence title;
    public CharSequence text;
    public PendingIntent contentIntent;
    public boolean silent;
    public int progressMax;
    public int progress;
    public boolean indeterminate;
    public Bundle extras;
    public PushNotificationCompactStyle style;

    /**
     * Replaces any earlier style; null clears it.
     */
    public void setStyle(PushNotificationCompactStyle style) {
        this.style = style;
    }
}
