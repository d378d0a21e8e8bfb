/*
 * kind and flag are fixed at construction; text may be set later.
 */
package unnamed;

/**
 * The big-text style of the progress notification.
 */
public final class PushNotificationCompactStyle {
    public final int kind;
    public final boolean flag;
    public CharSequence text;

    public PushNotificationCompactStyle(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
