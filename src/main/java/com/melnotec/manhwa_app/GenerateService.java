package com.melnotec.manhwa_app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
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

/**
 * Foreground service that shows one ongoing progress notification for a generation job. Its fields
 * keep the last shown state, so an update command changes only what it sends.
 */
public final class GenerateService extends Service {
    public static final int NOTIFICATION_ID = 4101;
    public String title = "窝瓜元梦 · 正在出图";
    public String text = "正在出图";
    public int progress = 0;
    public int total = 0;
    public String projectId = "";
    public String jobId = "";

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service after the sticky return at
        // the end; it is handled as a fresh start.
        String action = intent != null ? intent.getAction() : null;
        boolean update = false;
        // Only the STOP and UPDATE actions are recognised; any other action, or none, takes the
        // fresh-start branch.
        if (action != null) {
            int hash = action.hashCode();
            if (hash != 1102858532) {
                if (hash == -956648085 && action.equals("com.melnotec.manhwa_app.PROGRESS_UPDATE")) {
                    update = true;
                }
            } else if (action.equals("com.melnotec.manhwa_app.PROGRESS_STOP")) {
                // Removes the notification before stopping; returning 2 (not sticky) keeps the
                // system from restarting the service.
                stopForeground(STOP_FOREGROUND_REMOVE);
                stopSelf();
                return 2;
            }
        }
        if (update) {
            // an update keeps every value the intent leaves out
            String value = intent.getStringExtra("title");
            this.title = value == null ? this.title : value;
            value = intent.getStringExtra("text");
            this.text = value == null ? this.text : value;
            this.progress = intent.getIntExtra("current", this.progress);
            this.total = intent.getIntExtra("total", this.total);
            value = intent.getStringExtra("project_id");
            this.projectId = value == null ? this.projectId : value;
            value = intent.getStringExtra("job_id");
            this.jobId = value == null ? this.jobId : value;
        } else {
            // A fresh start keeps the previous title and text when none is sent, but resets both
            // counts to 0 and both ids to "", so an earlier job's ids never carry over to a new
            // one.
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
        if (Build.VERSION.SDK_INT >= 26) {
            Object service = getSystemService("notification");
            NotificationManager manager = (NotificationManager) service;
            // The channel is created only when it is not found, so later commands skip this.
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
        // New task, clear top and single top, so a tap brings a running MainActivity forward
        // through onNewIntent instead of stacking a new one.
        intent2.setFlags(872415232);
        intent2.putExtra("from_notification", true);
        intent2.putExtra("project_id", this.projectId);
        intent2.putExtra("job_id", this.jobId);
        // Request code 0 with update-current and immutable flags: every command reuses the same
        // PendingIntent and overwrites its extras with the latest ids.
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent2, 201326592);
        NotificationSpec spec = new NotificationSpec();
        ArrayList actions = new ArrayList<>();
        ArrayList persons = new ArrayList<>();
        ArrayList invisibleActions = new ArrayList<>();
        spec.color = 0;
        Notification publicVersion = new Notification();
        publicVersion.when = System.currentTimeMillis();
        publicVersion.audioStreamType = -1;
        spec.priority = Notification.PRIORITY_DEFAULT;
        ArrayList people = new ArrayList<>();
        spec.mShowForegroundImmediately = true;
        // Text longer than 5120 chars is cut to its first 5120, so a 6000-char title shows 5120.
        spec.title = this.title != null && this.title.length() > 5120 ? this.title.subSequence(0, 5120) : this.title;
        spec.text = this.text != null && this.text.length() > 5120 ? this.text.subSequence(0, 5120) : this.text;
        publicVersion.icon = R.drawable.ic_stat_generate;
        spec.color = -13797436;
        spec.contentIntent = pending;
        // Sets bits 2 and 8, read back below as ongoing and only-alert-once, so the notification
        // stays pinned and repeated updates do not alert again.
        publicVersion.flags |= 10;
        spec.priority = Notification.PRIORITY_LOW;
        spec.silent = true;
        PushNotificationCompactStyle style = new PushNotificationCompactStyle(14, false);
        style.text = this.text != null && this.text.length() > 5120 ? this.text.subSequence(0, 5120) : this.text;
        spec.setStyle(style);
        // With a positive total the current count is clamped into 0..total: current -3 of 10 shows
        // 0, current 12 of 10 shows 10. A total of 0 or less gives an indeterminate bar.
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
        if (Build.VERSION.SDK_INT >= 26) {
            builder = BuilderHelper.createBuilder(this);
        } else {
            builder = new Notification.Builder(this);
        }
        builder = builder.setWhen(publicVersion.when).setSmallIcon(publicVersion.icon, publicVersion.iconLevel).setContent(publicVersion.contentView).setTicker(publicVersion.tickerText, null).setVibrate(publicVersion.vibrate).setLights(publicVersion.ledARGB, publicVersion.ledOnMS, publicVersion.ledOffMS).setOngoing((publicVersion.flags & 2) != 0).setOnlyAlertOnce((publicVersion.flags & 8) != 0).setAutoCancel((publicVersion.flags & 16) != 0).setDefaults(publicVersion.defaults).setContentTitle(spec.title).setContentText(spec.text).setContentInfo(null).setContentIntent(spec.contentIntent).setDeleteIntent(publicVersion.deleteIntent).setFullScreenIntent(null, (publicVersion.flags & 128) != 0).setNumber(0).setProgress(spec.progressMax, spec.progress, spec.indeterminate);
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
        builder.setVisibility(0);
        builder.setPublicVersion(null);
        builder.setSound(publicVersion.sound, publicVersion.audioAttributes);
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
        builder.setExtras(spec.extras);
        builder.setRemoteInputHistory((CharSequence[]) null);
        if (Build.VERSION.SDK_INT >= 26) {
            BuilderHelper.applyGroupKey(builder);
            BuilderHelper.applyShortcut(builder);
            BuilderHelper.applyBubble(builder);
            BuilderHelper.applyLocus(builder);
            BuilderHelper.setGroupAlertBehavior(builder, 0);
            // The channel id is a non-empty constant, so on API 26+ sound, defaults, lights and
            // vibration are always cleared here.
            if (!TextUtils.isEmpty("manhwa_generate_progress")) {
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
        int ongoingCut = 0;
        if (spec.silent) {
            builder.setVibrate(null);
            builder.setSound(null);
            // -4 clears the low two bits, default sound and default vibrate, and leaves every
            // other default in place.
            publicVersion.defaults &= -4;
            builder.setDefaults(publicVersion.defaults);
            if (Build.VERSION.SDK_INT >= 26) {
                if (TextUtils.isEmpty(null)) {
                    // On API 26+ a silent notification goes into the "silent" group with group
                    // alert behavior 1, together with the cleared sound.
                    builder.setGroup("silent");
                }
                BuilderHelper.setGroupAlertBehavior(builder, 1);
            }
            ongoingCut = 1;
        }
        if (spec.style != null) {
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(builder).setBigContentTitle(null);
            bigTextStyle.bigText((CharSequence) spec.style.text);
        }
        Notification result;
        if (Build.VERSION.SDK_INT >= 26) {
            result = builder.build();
        } else {
            result = builder.build();
            if (ongoingCut != 0) {
                if (result.getGroup() != null && (result.flags & 0x200) != 0 && ongoingCut == 2) {
                    result.sound = null;
                    result.vibrate = null;
                    result.defaults &= -4;
                }
                if (result.getGroup() != null && (result.flags & 0x200) == 0 && ongoingCut == 1) {
                    result.sound = null;
                    result.vibrate = null;
                    result.defaults &= -4;
                }
            }
        }
        if (spec.style != null) {
            Bundle bundle2 = result.extras;
            if (bundle2 != null) {
                // Records the compat template name in the extras so the style can be read back as
                // the compat big-text style.
                bundle2.putString("androidx.core.app.extra.COMPAT_TEMPLATE", "androidx.core.app.NotificationCompat$BigTextStyle");
            }
        }
        // Foreground type 1 is passed only from API 29; below that it is 0.
        int fgsType = Build.VERSION.SDK_INT >= 29 ? 1 : 0;
        if (Build.VERSION.SDK_INT >= 34) {
            ForegroundHelper.startForegroundApi34(this, result, fgsType);
        } else if (Build.VERSION.SDK_INT >= 29) {
            ForegroundHelper.startForegroundApi29(this, result, fgsType);
        } else {
            // Every command posts again under the same id 4101, so the shown notification is
            // replaced rather than duplicated.
            startForeground(4101, result);
        }
        // Sticky: after being killed the system may restart the service with a null intent.
        return 1;
    }
}
