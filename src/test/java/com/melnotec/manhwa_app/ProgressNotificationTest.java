/*
 * Drives the progress notification end to end under Robolectric. Calls arrive on the channel as if
 * from Dart, the activity starts GenerateService, and each start intent is delivered by hand
 * before the posted notification is read. One case checks start, clamped updates and stop. Another
 * checks which fields an update keeps and a start resets. The last checks that a notification tap
 * reaches Dart or waits as launch data.
 */
package com.melnotec.manhwa_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import unnamed.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class ProgressNotificationTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ServiceController<GenerateService> service;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Created but not started; send feeds it each intent that the activity starts.
        service = Robolectric.buildService(GenerateService.class).create();
    }

    /** Calls the channel as Dart does, then lets the service take the intent it was started with. */
    private Notification send(String method, Map<String, ?> arguments) {
        // Every progress call must answer [true] before the service runs.
        assertEquals(Collections.singletonList(true), DartSide.call(activity, method, arguments));
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(GenerateService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the command is delivered
        // here.
        service.withIntent(started).startCommand(0, 1);
        // Null when no notification with that id is showing, as after a stop.
        return shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(4101);
    }

    private static Map<String, Object> progress(int current, int total) {
        return Map.of("title", "Chapter 3", "text", "page", "current", current, "total", total, "projectId", "p1", "jobId", "j1");
    }

    @Test
    public void startUpdateAndStopThroughTheChannel() {
        Notification shown = send("startProgressService", progress(3, 10));
        assertEquals("manhwa_generate_progress", shown.getChannelId());
        assertEquals(R.drawable.ic_stat_generate, shown.getSmallIcon().getResId());
        assertEquals("Chapter 3", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(3, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(10, shown.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        // The ongoing flag keeps the user from swiping the notification away.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Tapping the notification opens an intent that carries the project id.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("p1", tap.getStringExtra("project_id"));
        assertEquals(NotificationManager.IMPORTANCE_LOW, activity.getSystemService(NotificationManager.class).getNotificationChannel("manhwa_generate_progress").getImportance());

        // Out-of-range values are clamped: 12 of 10 shows 10, and -3 shows 0.
        assertEquals(10, send("updateProgress", progress(12, 10)).extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(0, send("updateProgress", progress(-3, 10)).extras.getInt(Notification.EXTRA_PROGRESS));
        // A total of 0 makes the progress bar indeterminate.
        assertTrue(send("updateProgress", progress(4, 0)).extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));

        // Stopping removes the notification, and the service stops itself.
        assertNull(send("stopProgressService", null));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void anUpdateKeepsWhatItLeavesOutAndAStartResets() {
        GenerateService generate = service.get();
        // An intent with no action still sets the fields it carries.
        generate.onStartCommand(new Intent().putExtra("title", "T").putExtra("current", 2).putExtra("total", 9).putExtra("project_id", "p1"), 0, 1);
        // An update carrying only current leaves the title, total and project id as they were.
        generate.onStartCommand(new Intent("com.melnotec.manhwa_app.PROGRESS_UPDATE").putExtra("current", 5), 0, 2);
        assertEquals("T", generate.title);
        assertEquals(9, generate.total);
        assertEquals("p1", generate.projectId);
        // A start without extras resets progress to 0 and the project id to empty, yet keeps the
        // title.
        generate.onStartCommand(new Intent("com.melnotec.manhwa_app.PROGRESS_START"), 0, 3);
        assertEquals("T", generate.title);
        assertEquals(0, generate.progress);
        assertEquals("", generate.projectId);
    }

    @Test
    public void aTapReachesTheDartSideOrWaitsAsLaunchData() {
        Intent tap = new Intent(activity, MainActivity.class).putExtra("from_notification", true).putExtra("project_id", "p1").putExtra("job_id", "j1");
        LinkedHashMap<String, String> ids = new LinkedHashMap<>();
        ids.put("projectId", "p1");
        ids.put("jobId", "j1");

        // A tap intent reaching the running activity makes it send notificationTap with the ids to
        // Dart.
        controller.newIntent(tap);
        Object[] sent = DartSide.lastMessage(activity);
        assertEquals("notificationTap", ((MethodCall) sent[1]).method);
        assertEquals(ids, ((MethodCall) sent[1]).arguments);
        // A [null] reply is a success, so Dart took the tap and nothing waits;
        // consumeNotificationLaunch then returns [null].
        activity.engine.jni.replyFromDart((Integer) sent[2], Collections.singletonList(null));
        assertEquals(Collections.singletonList(null), DartSide.call(activity, "consumeNotificationLaunch", null));

        controller.newIntent(tap);
        // A null reply means not implemented, so the ids stay as launch data and the next
        // consumeNotificationLaunch returns them.
        activity.engine.jni.replyFromDart((Integer) DartSide.lastMessage(activity)[2], null);
        assertEquals(Collections.singletonList(ids), DartSide.call(activity, "consumeNotificationLaunch", null));
    }
}
