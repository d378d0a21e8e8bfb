/*
 * Runs a foreground service that keeps one ongoing, silent progress notification for image
 * generation and rebuilds it on each start command. The action on the intent picks the path. A
 * stop action removes the notification and ends the service. An update action merges the intent's
 * extras into the fields and keeps stored values for any that are missing. Any other start,
 * including the null intent of a sticky restart, resets counts and ids. The fields then feed a
 * NotificationSpec and a Notification.Builder, and the built notification, whose tap reopens
 * MainActivity with the project and job ids, is posted through startForeground.
 */
package com.melnotec.manhwa_app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.PushNotificationCompactStyle;
import unnamed.EmptyArrays;
import unnamed.ChannelHelper;
import unnamed.NotificationSpec;
import unnamed.MergedList;
import unnamed.ForegroundHelper;
import unnamed.Logger;
import unnamed.Api36Helper;
import unnamed.BuilderHelper;

public final class GenerateService extends Service {
    /**
     * Id passed to startForeground on the path below API 29; the API 29 and 34 helpers receive
     * only the notification and the foreground type.
     */
    public static final int NOTIFICATION_ID = 4101;
    public String title = "窝瓜元梦 · 正在出图";
    public String text = "正在出图";
    /**
     * progress is the current step and total its maximum; a total of 0 or less makes the bar
     * indeterminate, and progress is clamped into 0..total when shown.
     */
    public int progress = 0;
    public int total = 0;
    /**
     * The ids are copied into the tap intent; MainActivity ignores a tap whose two ids are both
     * empty.
     */
    public String projectId = "";
    public String jobId = "";

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, gives no action and falls through to the reset
        // branch.
        String action = intent != null ? intent.getAction() : null;
        boolean update = false;
        if (action != null) {
            int hash = action.hashCode();
            // The hash test only picks a branch quickly; equals still checks the exact action
            // string, so a hash collision cannot select the wrong branch.
            if (hash != 1102858532) {
                if (hash == -956648085 && action.equals("com.melnotec.manhwa_app.PROGRESS_UPDATE")) {
                    update = true;
                }
            } else if (action.equals("com.melnotec.manhwa_app.PROGRESS_STOP")) {
                // Removes the notification before stopping; returning not sticky keeps the system
                // from restarting the service.
                stopForeground(STOP_FOREGROUND_REMOVE);
                stopSelf();
                return START_NOT_STICKY;
            }
        }
        if (update) {
            // an update keeps every value the intent leaves out
            String value = intent.getStringExtra("title");
            this.title = value == null ? this.title : value;
            value = intent.getStringExtra("text");
            this.text = value == null ? this.text : value;
            // The stored value is the default, so a missing count keeps its old value; for
            // example, an update carrying only current=3 leaves a total of 10 unchanged.
            this.progress = intent.getIntExtra("current", this.progress);
            this.total = intent.getIntExtra("total", this.total);
            value = intent.getStringExtra("project_id");
            this.projectId = value == null ? this.projectId : value;
            value = intent.getStringExtra("job_id");
            this.jobId = value == null ? this.jobId : value;
        } else {
            // Any start that is not an update keeps title and text unless they are given, but
            // resets both counts to 0 and both ids to empty, so a new job never inherits the last
            // job's progress or ids.
            String value = intent != null ? intent.getStringExtra("title") : null;
            this.title = value == null ? this.title : value;
            value = intent != null ? intent.getStringExtra("text") : null;
            this.text = value == null ? this.text : value;
            this.progress = intent != null ? intent.getIntExtra("current", 0) : 0;
            this.total = intent != null ? intent.getIntExtra("total", 0) : 0;
            value = intent != null ? intent.getStringExtra("project_id") : null;
            this.projectId = value == null ? "" : value;
            value = intent != null ? intent.getStringExtra("job_id") : null;
            this.jobId = value == null ? "" : value;
        }
        // Channels exist only from API 26; the channel is created only when findChannel reports
        // none, and it is reused on later commands.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Object found = ChannelHelper.findChannel(manager);
            if (found == null) {
                ChannelHelper.prepare();
                NotificationChannel channel = ChannelHelper.newChannel();
                ChannelHelper.configure(channel);
                ChannelHelper.finish(channel);
                manager.createNotificationChannel(channel);
            }
        }
        Intent intent2 = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top, so the tap reaches its
        // onNewIntent instead of stacking a new activity.
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent2.putExtra("from_notification", true);
        intent2.putExtra("project_id", this.projectId);
        intent2.putExtra("job_id", this.jobId);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every command overwrite the same
        // PendingIntent's extras, so a tap always carries the latest ids; a mutability flag is
        // required from API 31.
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationSpec spec = new NotificationSpec();
        ArrayList actions = new ArrayList<>();
        ArrayList persons = new ArrayList<>();
        ArrayList invisibleActions = new ArrayList<>();
        spec.color = 0;
        Notification baseNotification = new Notification();
        baseNotification.when = System.currentTimeMillis();
        baseNotification.audioStreamType = Notification.STREAM_DEFAULT;
        spec.priority = Notification.PRIORITY_DEFAULT;
        ArrayList people = new ArrayList<>();
        spec.mShowForegroundImmediately = true;
        // Title and text are cut to 5120 characters, and a null value passes through unchanged.
        spec.title = this.title != null && this.title.length() > 5120 ? this.title.subSequence(0, 5120) : this.title;
        spec.text = this.text != null && this.text.length() > 5120 ? this.text.subSequence(0, 5120) : this.text;
        baseNotification.icon = R.drawable.ic_stat_generate;
        spec.color = -13797436;
        spec.contentIntent = pending;
        // Set as ongoing and only-alert-once, so the notification stays pinned and repeated
        // updates do not alert again.
        baseNotification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
        // Low priority keeps the progress notification unobtrusive; spec.silent drives the block
        // further down that strips sound and vibration.
        spec.priority = Notification.PRIORITY_LOW;
        spec.silent = true;
        // The style's text becomes the expanded big-text body, and having a style also adds the
        // compat template extra after the build.
        PushNotificationCompactStyle style = new PushNotificationCompactStyle(14, false);
        style.text = this.text != null && this.text.length() > 5120 ? this.text.subSequence(0, 5120) : this.text;
        spec.setStyle(style);
        // A positive total gives a determinate bar. For example, total 10 with progress 12 shows
        // 10/10, and progress -1 shows 0/10. Otherwise the bar is indeterminate and both values
        // are 0.
        if (this.total > 0) {
            int max = this.total;
            int current = this.progress;
            if (max < 0) {
                Logger.coerceError("Cannot coerce value to an empty range: maximum ", max, " is less than minimum 0.");
                return 0;
            }
            if (current < 0) {
                current = 0;
            } else if (current > max) {
                current = max;
            }
            spec.progressMax = max;
            spec.progress = current;
            spec.indeterminate = false;
        } else {
            spec.progressMax = 0;
            spec.progress = 0;
            spec.indeterminate = true;
        }
        Bundle extrasOut = new Bundle();
        Notification.Builder builder;
        // On API 26 and above the builder comes from BuilderHelper; below that, the context-only
        // constructor is used.
        if (Build.VERSION.SDK_INT >= 26) {
            builder = BuilderHelper.createBuilder(this);
        } else {
            builder = new Notification.Builder(this);
        }
        // Flags set on baseNotification become builder calls through bit tests: ONGOING and
        // ONLY_ALERT_ONCE give setOngoing(true) and setOnlyAlertOnce(true), and the unset
        // AUTO_CANCEL gives setAutoCancel(false).
        builder = builder.setWhen(baseNotification.when).setSmallIcon(baseNotification.icon, baseNotification.iconLevel).setContent(baseNotification.contentView).setTicker(baseNotification.tickerText, null).setVibrate(baseNotification.vibrate).setLights(baseNotification.ledARGB, baseNotification.ledOnMS, baseNotification.ledOffMS).setOngoing((baseNotification.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((baseNotification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0).setAutoCancel((baseNotification.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(baseNotification.defaults).setContentTitle(spec.title).setContentText(spec.text).setContentInfo(null).setContentIntent(spec.contentIntent).setDeleteIntent(baseNotification.deleteIntent).setFullScreenIntent(null, (baseNotification.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setNumber(0).setProgress(spec.progressMax, spec.progress, spec.indeterminate);
        builder.setLargeIcon((Icon) null);
        builder = builder.setSubText(null).setUsesChronometer(false).setPriority(spec.priority);
        Iterator actionIterator = actions.iterator();
        if (actionIterator.hasNext()) {
            actionIterator.next();
            Logger.unreachable();
            return 0;
        }
        if (spec.extras != null) {
            extrasOut.putAll(spec.extras);
        }
        builder.setShowWhen(true);
        builder.setLocalOnly(false);
        builder.setGroup(null);
        builder.setSortKey(null);
        builder.setGroupSummary(false);
        builder.setCategory(null);
        builder.setColor(spec.color);
        // Private visibility with no public version hides the title and text on a secure lock
        // screen.
        builder.setVisibility(Notification.VISIBILITY_PRIVATE);
        builder.setPublicVersion(null);
        builder.setSound(baseNotification.sound, baseNotification.audioAttributes);
        if (Build.VERSION.SDK_INT < 28) {
            ArrayList personKeys = new ArrayList<>(persons.size());
            Iterator personIterator = persons.iterator();
            if (personIterator.hasNext()) {
                personIterator.next();
                Logger.unreachable();
                return 0;
            }
            int mergedSize = people.size() + personKeys.size();
            MergedList merged = new MergedList();
            merged.hashes = EmptyArrays.INTS;
            merged.entries = EmptyArrays.OBJECTS;
            if (mergedSize > 0) {
                merged.hashes = new int[mergedSize];
                merged.entries = new Object[mergedSize];
            }
            merged.addAll(personKeys);
            merged.addAll(people);
            people = new ArrayList<>(merged);
        }
        for (Object person : people) {
            builder.addPerson((String) person);
        }
        if (invisibleActions.size() > 0) {
            if (spec.extras == null) {
                spec.extras = new Bundle();
            }
            Bundle extras = spec.extras.getBundle("android.car.EXTENSIONS");
            if (extras == null) {
                extras = new Bundle();
            }
            Bundle carAppExtras = new Bundle(extras);
            Bundle invisibleActionsBundle = new Bundle();
            if (invisibleActions.size() > 0) {
                if (invisibleActions.get(0) == null) {
                    throw new NullPointerException();
                }
                Logger.unreachable();
                return 0;
            }
            extras.putBundle("invisible_actions", invisibleActionsBundle);
            carAppExtras.putBundle("invisible_actions", invisibleActionsBundle);
            if (spec.extras == null) {
                spec.extras = new Bundle();
            }
            spec.extras.putBundle("android.car.EXTENSIONS", extras);
            extrasOut.putBundle("android.car.EXTENSIONS", carAppExtras);
        }
        // setExtras runs after the car-extension step, so any bundle added there is included.
        builder.setExtras(spec.extras);
        builder.setRemoteInputHistory((CharSequence[]) null);
        if (Build.VERSION.SDK_INT >= 26) {
            BuilderHelper.applyGroupKey(builder);
            BuilderHelper.applyShortcut(builder);
            BuilderHelper.applyBubble(builder);
            BuilderHelper.applyLocus(builder);
            BuilderHelper.setGroupAlertBehavior(builder, Notification.GROUP_ALERT_ALL);
            // When a channel id is set, the builder's sound, defaults, lights and vibration are
            // cleared, because from API 26 the channel supplies those.
            if (!TextUtils.isEmpty(ChannelHelper.CHANNEL_ID)) {
                builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }
        if (Build.VERSION.SDK_INT >= 28) {
            Iterator personIterator = persons.iterator();
            if (personIterator.hasNext()) {
                personIterator.next();
                Logger.unreachable();
                return 0;
            }
        }
        if (Build.VERSION.SDK_INT >= 29) {
            ForegroundHelper.applyForeground(builder, spec.mShowForegroundImmediately);
            ForegroundHelper.applyDefaults(builder);
        }
        if (Build.VERSION.SDK_INT >= 36) {
            Api36Helper.applyApi36(builder);
        }
        // The chosen mode is kept locally because the path below API 26 has no builder call for it
        // and must apply it to the built notification itself.
        int groupAlertBehavior = Notification.GROUP_ALERT_ALL;
        if (spec.silent) {
            builder.setVibrate(null);
            builder.setSound(null);
            // Clears default sound and default vibrate, and leaves every other default in place.
            baseNotification.defaults &= ~(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            builder.setDefaults(baseNotification.defaults);
            if (Build.VERSION.SDK_INT >= 26) {
                if (TextUtils.isEmpty(null)) {
                    // On API 26+ a silent notification goes into the "silent" group and alerts
                    // only as a summary, together with the cleared sound.
                    builder.setGroup("silent");
                }
                BuilderHelper.setGroupAlertBehavior(builder, Notification.GROUP_ALERT_SUMMARY);
            }
            groupAlertBehavior = Notification.GROUP_ALERT_SUMMARY;
        }
        // BigTextStyle attaches itself to the builder in its constructor, so the object need not
        // be kept.
        if (spec.style != null) {
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(builder).setBigContentTitle(null);
            bigTextStyle.bigText(spec.style.text);
        }
        Notification result;
        if (Build.VERSION.SDK_INT >= 26) {
            result = builder.build();
        } else {
            result = builder.build();
            // Below API 26 group alert behaviour is applied by hand to the built notification.
            // Under GROUP_ALERT_CHILDREN a group summary loses its sound and vibration, and under
            // GROUP_ALERT_SUMMARY a grouped non-summary does; notifications with no group keep
            // theirs.
            if (groupAlertBehavior != Notification.GROUP_ALERT_ALL) {
                if (result.getGroup() != null && (result.flags & Notification.FLAG_GROUP_SUMMARY) != 0 && groupAlertBehavior == Notification.GROUP_ALERT_CHILDREN) {
                    result.sound = null;
                    result.vibrate = null;
                    result.defaults &= ~(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                }
                if (result.getGroup() != null && (result.flags & Notification.FLAG_GROUP_SUMMARY) == 0 && groupAlertBehavior == Notification.GROUP_ALERT_SUMMARY) {
                    result.sound = null;
                    result.vibrate = null;
                    result.defaults &= ~(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                }
            }
        }
        // The template name is written after the build because only the built notification holds
        // the final extras.
        if (spec.style != null) {
            Bundle bundle2 = result.extras;
            if (bundle2 != null) {
                bundle2.putString("androidx.core.app.extra.COMPAT_TEMPLATE", "androidx.core.app.NotificationCompat$BigTextStyle");
            }
        }
        // The data-sync foreground type is passed only from API 29; below that it is 0.
        int fgsType = Build.VERSION.SDK_INT >= 29 ? ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC : 0;
        // The API 34 and API 29 paths go through helpers that also take the foreground type; older
        // releases use the two-argument startForeground.
        if (Build.VERSION.SDK_INT >= 34) {
            ForegroundHelper.startForegroundApi34(this, result, fgsType);
        } else if (Build.VERSION.SDK_INT >= 29) {
            ForegroundHelper.startForegroundApi29(this, result, fgsType);
        } else {
            // Every command posts again under the same id, so the shown notification is replaced
            // rather than duplicated.
            startForeground(NOTIFICATION_ID, result);
        }
        // Sticky means that after the process is killed the system restarts the service with a
        // null intent, which takes the reset branch above.
        return START_STICKY;
    }
}
