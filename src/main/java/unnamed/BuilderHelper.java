/*
 * Ties the progress notification's builder to its channel, then clears the optional features one
 * step at a time; the bubble and locus steps run only on API 29 (Q) or later.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

/**
 * Builder steps from API 26 on. The progress notification has no group key, shortcut, bubble or
 * locus, so each step clears its own; a call newer than API 26 is guarded.
 */
public final class BuilderHelper {
    public static Notification.Builder createBuilder(Context context) {
        // Every builder made here posts to the progress channel named by ChannelHelper.CHANNEL_ID.
        return new Notification.Builder(context, ChannelHelper.CHANNEL_ID);
    }

    public static void applyGroupKey(Notification.Builder builder) {
        builder.setGroup(null);
    }

    public static void applyShortcut(Notification.Builder builder) {
        builder.setShortcutId(null);
    }

    public static void applyBubble(Notification.Builder builder) {
        // Below API 29 this step is skipped and the builder is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setBubbleMetadata(null);
        }
    }

    public static void applyLocus(Notification.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setLocusId(null);
        }
    }

    /**
     * The behavior value is passed to the builder unchanged.
     */
    public static void setGroupAlertBehavior(Notification.Builder builder, int behavior) {
        builder.setGroupAlertBehavior(behavior);
    }
}
