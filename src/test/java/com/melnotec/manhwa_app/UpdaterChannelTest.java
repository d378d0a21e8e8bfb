/*
 * Plays the Dart side of MainActivity's method channel under Robolectric and checks each reply for
 * the version, cache folder, permission, installer, gallery and notification-launch methods.
 * start() builds a fresh activity before each test, and call() returns the reply that
 * DartSide.call gets back. A success reply is a one-element list, which answer() builds for
 * comparison; an error reply is a list whose first element is a code such as "bad_args".
 * Permission requests reply only later: the reply id from sendFromDart stays absent from
 * repliesToDart until permissionScreenAnswers returns the platform's result. FakeMediaStore is
 * registered under the media authority so that gallery saves land in its rows.
 */
package com.melnotec.manhwa_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.FlutterEngineHost;
import unnamed.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class UpdaterChannelTest {
    private MainActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its engine and channel
        // exist before any test runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Object call(String method, Map<String, ?> arguments) {
        return DartSide.call(activity, method, arguments);
    }

    /**
     * A null result gives [null], which is how "no value" replies are compared below.
     */
    private static List<Object> answer(Object result) {
        return Collections.singletonList(result);
    }

    @Test
    public void startsWithItsEngineAndAnswersTheDartSide() {
        // The activity's engine is the one kept in the static registry under its own id.
        assertEquals(activity.engine, FlutterEngineHost.enginesById.get(activity.engine.engineId));
        assertEquals(answer("1.0.0"), call("getVersionName", null));
        assertEquals(answer(activity.getCacheDir().getAbsolutePath()), call("getCacheDir", null));
        // An unknown method gives a null reply rather than an error list.
        assertNull(call("noSuchMethod", null));
    }

    /** The platform's permission screen answers the pending request. */
    private void permissionScreenAnswers(int... results) {
        // Takes the intent that the permission request started and hands it back as that request's
        // result; the names array is only sized to match the results, and its entries stay null.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[results.length]).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    @Test
    public void permissionRequestsAreAnsweredWhenTheResultComes() {
        FlutterJNI jni = activity.engine.jni;
        assertEquals(answer(false), call("hasNotificationPermission", null));
        // The reply is not there yet because it waits on the permission screen.
        int asked = jni.sendFromDart(activity.channelName, new MethodCall("requestNotificationPermission", null));
        assertFalse(jni.repliesToDart.containsKey(asked));
        // Notification requests use request code 4102; gallery requests use 4103.
        assertEquals(4102, shadowOf(activity).getLastRequestedPermission().requestCode);
        permissionScreenAnswers(PackageManager.PERMISSION_GRANTED);
        assertEquals(answer(true), jni.repliesToDart.get(asked));

        // A second request while one is pending makes the earlier one reply false at once; the
        // newer one is then answered so that no request is left pending.
        int earlier = jni.sendFromDart(activity.channelName, new MethodCall("requestNotificationPermission", null));
        call("requestNotificationPermission", null);
        assertEquals(answer(false), jni.repliesToDart.get(earlier));
        permissionScreenAnswers(PackageManager.PERMISSION_GRANTED);

        // At the test's SDK level the gallery needs no runtime permission and replies true without
        // asking; forcing SDK_INT to 28 makes it ask.
        assertEquals(answer(true), call("ensureGalleryPermission", null));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            int gallery = jni.sendFromDart(activity.channelName, new MethodCall("ensureGalleryPermission", null));
            assertFalse(jni.repliesToDart.containsKey(gallery));
            assertEquals(4103, shadowOf(activity).getLastRequestedPermission().requestCode);
            permissionScreenAnswers(PackageManager.PERMISSION_DENIED);
            assertEquals(answer(false), jni.repliesToDart.get(gallery));
        } finally {
            // Puts the level back to 35 even if an assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void installChecksAndOpensTheInstaller() throws Exception {
        assertEquals(answer(false), call("canInstallPackages", null));
        // canInstallPackages follows the package manager's canRequestPackageInstalls, which is
        // false until the shadow allows it.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(answer(true), call("canInstallPackages", null));

        assertEquals(answer(true), call("openInstallSettings", null));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals(Uri.parse("package:com.melnotec.manhwa_app"), settings.getData());

        File apk = new File(activity.getCacheDir(), "update.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        // The cache file is served as a FileProvider content URI, with the cache folder mapped to
        // "cache/", and the installer gets read access to it.
        assertEquals(answer(true), call("installApk", Map.of("path", apk.getPath())));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.melnotec.manhwa_app.fileprovider/cache/update.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // An empty path gives an error list with code "bad_args" rather than a false reply.
        assertEquals("bad_args", ((List) call("installApk", Map.of("path", ""))).get(0));
    }

    @Test
    public void savesToTheGalleryWithNumberedNamesOnAClash() throws Exception {
        // Registering the fake under MediaStore.AUTHORITY routes the activity's resolver calls to
        // it.
        FakeMediaStore media = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        File image = new File(activity.getCacheDir(), "page.png");
        Files.write(image.toPath(), new byte[]{7, 8, 9});
        Map<String, String> arguments = Map.of("path", image.getPath(), "name", "a.png");
        assertEquals(answer("content://media/external/images/media/1"), call("saveFileToGallery", arguments));
        // The second save with the same name finds the first row through query, so it is named "a
        // (1).png" and gets id 2.
        assertEquals(answer("content://media/external/images/media/2"), call("saveFileToGallery", arguments));
        assertEquals("a (1).png", media.rows.get(1).getAsString("_display_name"));
        // The row is inserted pending, and an update clears the flag after the copy.
        assertEquals(0, (int) media.rows.get(1).getAsInteger("is_pending"));
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(media.file(2).toPath()));

        // A missing file replies null and inserts no row, so the folder's failed entry below is
        // the third row, index 2.
        assertEquals(answer(null), call("saveFileToGallery", Map.of("path", "/no/such/file.png")));
        // a folder passes the size check, then cannot be read: the new entry is dropped
        List failed = (List) call("saveFileToGallery", Map.of("path", activity.getCacheDir().getPath()));
        assertEquals("save_failed", failed.get(0));
        // The failed save deleted its own entry, which leaves a null slot.
        assertNull(media.rows.get(2));
    }

    @Test
    public void launchDataFromANotificationTapIsConsumedOnce() {
        // A tap intent carries the extras from_notification and project_id; the reply maps them to
        // projectId, plus jobId as "" when no job is given.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from_notification", true).putExtra("project_id", "p1");
        activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("projectId", "p1");
        data.put("jobId", "");
        assertEquals(answer(data), call("consumeNotificationLaunch", null));
        // The launch data is cleared once read, so the second call gets null.
        assertEquals(answer(null), call("consumeNotificationLaunch", null));
    }

    /** The media store as the platform keeps it: folders end with a slash. */
    public static final class FakeMediaStore extends ContentProvider {
        /**
         * A row's id is its index plus 1; deleted rows stay as null so later ids do not shift.
         */
        public final List<ContentValues> rows = new ArrayList<>();

        /**
         * Each row's content lives in its own file in the provider's cache folder.
         */
        File file(long id) {
            return new File(getContext().getCacheDir(), "media-" + id);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                // Matches the selection args in order against display name and stored path; since
                // insert adds a slash, a clash is found only if the app queries with the
                // slash-ended path.
                if (row != null && Arrays.asList(row.getAsString("_display_name"), row.getAsString("relative_path")).equals(Arrays.asList(args))) {
                    cursor.addRow(new Object[]{rows.indexOf(row) + 1});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // Stores the folder with a trailing slash, e.g. "Pictures/App" becomes
            // "Pictures/App/".
            row.put("relative_path", values.getAsString("relative_path") + "/");
            rows.add(row);
            // The id is the new row count, so ids start at 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            rows.set((int) ContentUris.parseId(uri) - 1, null);
            return 1;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode string is parsed as the platform does; a write mode creates the backing
            // file if it is missing.
            return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
