/*
 * Answers method calls from the Dart side for the main activity: permissions, saving images,
 * installing packages, version and cache paths, progress notifications sent through a service, and
 * one-time notification launch data. Each case answers the MethodResult at once, except pending
 * permission requests. Those store the result on the activity to be answered later, and any result
 * already waiting is answered false first. Unknown method names get notImplemented. The same class
 * also acts as a reply callback that reads a handled flag from JSON and passes it to a key event
 * delegate reached through the wrapped object.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.melnotec.manhwa_app.MainActivity;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeChannelHandler implements PluginMethodHandler, MethodCallHandler {
    /**
     * Typed as Object because method calls need a MainActivity here, while onReply needs another
     * NativeChannelHandler that wraps a key event delegate.
     */
    public final Object activity;

    public NativeChannelHandler(Object activity) {
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodResult result) {
        // If activity is not a MainActivity, this cast throws ClassCastException before any case
        // runs.
        MainActivity a = (MainActivity) activity;
        String method = (String) call.method;
        switch (method) {
            case "ensureGalleryPermission": {
                // From Android 10 on, no storage write permission is checked; on older versions an
                // already granted permission answers true at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || PermissionCompat.checkSelfPermission(a, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    result.success(true);
                } else {
                    // Only one gallery request waits at a time, so an older waiting result is
                    // answered false before it is replaced.
                    if (a.saveCallback != null) a.saveCallback.success(false);
                    a.saveCallback = result;
                    PermissionCompat.requestPermissions(a, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, a.galleryPermissionRequestCode);
                }
                return;
            }
            case "saveFileToGallery": {
                // Missing arguments fall back to an empty path, the name image.png and the type
                // image/png.
                String path = (String) call.argument("path");
                if (path == null) {
                    path = "";
                }
                String name = (String) call.argument("name");
                if (name == null) {
                    name = "image.png";
                }
                String mime = (String) call.argument("mime");
                if (mime == null) {
                    mime = "image/png";
                }
                try {
                    Object uri = a.saveImageToGallery(path, name, mime);
                    result.success(uri);
                } catch (Exception e) {
                    String message = e.getMessage();
                    result.error("save_failed", message == null ? e.toString() : message, null);
                }
                return;
            }
            case "installApk": {
                String path = (String) call.argument("path");
                // A null or empty path is rejected with bad_args before any install is tried.
                if (path == null || path.length() == 0) {
                    result.error("bad_args", "安装包路径为空", null);
                    return;
                }
                try {
                    a.installApk(path);
                    result.success(true);
                } catch (Exception e) {
                    String message = e.getMessage();
                    result.error("install_failed", message == null ? e.toString() : message, null);
                }
                return;
            }
            case "getVersionName": {
                String versionName = "";
                try {
                    // A failed lookup or a null versionName gives an empty string rather than an
                    // error.
                    PackageInfo pi = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
                    versionName = pi.versionName != null ? pi.versionName : "";
                } catch (Exception e) { /* ignore */ }
                result.success(versionName);
                return;
            }
            case "startProgressService": {
                String title = (String) call.argument("title");
                String text = (String) call.argument("text");
                Integer current = (Integer) call.argument("current");
                Integer total = (Integer) call.argument("total");
                String projectId = (String) call.argument("projectId");
                String jobId = (String) call.argument("jobId");
                // A missing title or text gets default placeholder text, missing counters become 0
                // and missing ids become empty strings, so the service always receives all six
                // values.
                NotificationHelper.sendServiceAction(a, "com.melnotec.manhwa_app.PROGRESS_START",
                    title == null ? "示例漫画 · 正在出图" : title,
                    text == null ? "正在出图" : text,
                    current != null ? current.intValue() : 0,
                    total != null ? total.intValue() : 0,
                    projectId == null ? "" : projectId,
                    jobId == null ? "" : jobId);
                result.success(true);
                return;
            }
            case "updateProgress": {
                String title = (String) call.argument("title");
                String text = (String) call.argument("text");
                Integer current = (Integer) call.argument("current");
                Integer total = (Integer) call.argument("total");
                String projectId = (String) call.argument("projectId");
                String jobId = (String) call.argument("jobId");
                // Unlike start, update uses empty strings for a missing title or text.
                NotificationHelper.sendServiceAction(a, "com.melnotec.manhwa_app.PROGRESS_UPDATE",
                    title == null ? "" : title,
                    text == null ? "" : text,
                    current != null ? current.intValue() : 0,
                    total != null ? total.intValue() : 0,
                    projectId == null ? "" : projectId,
                    jobId == null ? "" : jobId);
                result.success(true);
                return;
            }
            case "stopProgressService": {
                // Stop sends the action with blank text, zero counters and empty ids.
                NotificationHelper.sendServiceAction(a, "com.melnotec.manhwa_app.PROGRESS_STOP", "", "", 0, 0, "", "");
                result.success(true);
                return;
            }
            case "consumeNotificationLaunch": {
                // 通知点击带出的数据（只取一次）
                LinkedHashMap data = a.pendingNotificationData;
                // Clearing the field makes the launch data readable only once; later calls get
                // null until the field is set again.
                a.pendingNotificationData = null;
                result.success(data);
                return;
            }
            case "getCacheDir": {
                result.success(a.getCacheDir().getAbsolutePath());
                return;
            }
            case "hasNotificationPermission": {
                // Below Android 13 notifications need no runtime permission, so the answer is
                // true.
                boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    || PermissionCompat.checkSelfPermission(a, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
                result.success(granted);
                return;
            }
            case "requestNotificationPermission": {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        || PermissionCompat.checkSelfPermission(a, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    result.success(true);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    result.success(true);
                } else {
                    // This follows the same one-waiting rule as the gallery request: an earlier
                    // waiting result is answered false.
                    if (a.permissionCallback != null) a.permissionCallback.success(false);
                    a.permissionCallback = result;
                    PermissionCompat.requestPermissions(a, new String[]{Manifest.permission.POST_NOTIFICATIONS}, a.notificationPermissionRequestCode);
                }
                return;
            }
            case "canInstallPackages": {
                // Before Android 8 there is no per-app install permission to check, so true is
                // reported.
                boolean canInstall = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canInstall = a.getPackageManager().canRequestPackageInstalls();
                }
                result.success(canInstall);
                return;
            }
            case "openInstallSettings": {
                // On versions before Android 8 no settings screen opens, yet the call still
                // reports true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + a.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    a.startActivity(intent);
                }
                result.success(true);
                return;
            }
            default:
                // Any method name not matched above ends here.
                result.notImplemented();
        }
    }

    @Override
    public void onReply(Object reply) {
        // Here activity must be another NativeChannelHandler whose own activity is a
        // KeyEventDelegate, or a cast throws.
        NativeChannelHandler outer = (NativeChannelHandler) activity;
        boolean isHandled = false;
        try {
            // A null reply counts as not handled; a JSON error while reading handled is only
            // logged and also leaves the event not handled.
            if (reply != null) {
                isHandled = ((JSONObject) reply).getBoolean("handled");
            }
        } catch (JSONException e) {
            Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
        }
        ((KeyEventDelegate) outer.activity).handleEventResult(isHandled);
    }
}
