/*
 * Sets up a platform method channel and handles the native side of notification taps, permission
 * results, saving images and installing packages. A tap from the generation notification carries
 * project and job ids. These are turned into a map that is either held in pendingNotificationData
 * until the channel exists or sent at once as a notificationTap call. Permission results for the
 * two request codes go to the callback stored for that request, which is then cleared.
 * saveImageToGallery copies a file into a Pictures subfolder, through MediaStore from API 29 and
 * by direct file writes below that. installApk hands an APK to the system installer.
 */
package com.melnotec.manhwa_app;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;

import unnamed.FileNameUtils;
import unnamed.StreamUtils;
import unnamed.PlatformBridge;
import unnamed.MethodResult;
import unnamed.KeyValue;
import unnamed.Logger;
import unnamed.BaseActivity;
import unnamed.CloseUtils;
import unnamed.NativeChannelHandler;

public final class MainActivity extends BaseActivity {

    public final String channelName = "com.melnotec.manhwa_app/updater";
    public PlatformBridge methodChannel;

    /**
     * Tap data still waiting to be delivered; null when there is none.
     */
    public LinkedHashMap pendingNotificationData;

    /**
     * These callbacks are stored while a request is pending; onRequestPermissionsResult answers
     * the one matching its request code and clears it.
     */
    public MethodResult saveCallback;

    public MethodResult permissionCallback;
    public final int notificationPermissionRequestCode = 4102;
    public final int galleryPermissionRequestCode = 4103;

    /**
     * Returns a map only for intents flagged from_notification that have at least one non-empty
     * id, and null otherwise. A missing id becomes an empty string, so project_id "p1" with no
     * job_id gives {projectId=p1, jobId=}, in that order.
     */
    public static LinkedHashMap notificationLaunchData(Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra("from_notification", false)) {
                String projectId = intent.getStringExtra("project_id");
                if (projectId == null) {
                    projectId = "";
                }
                String jobId = intent.getStringExtra("job_id");
                if (jobId == null) {
                    jobId = "";
                }
                if (projectId.length() != 0 || jobId.length() != 0) {
                    KeyValue[] pairs = {new KeyValue("projectId", projectId), new KeyValue("jobId", jobId)};
                    LinkedHashMap map = new LinkedHashMap<>(3);
                    for (int i = 0; i < 2; i++) {
                        KeyValue pair = pairs[i];
                        map.put(pair.key, pair.value);
                    }
                    return map;
                }
            }
        }
        return null;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch by a notification tap waits for consumeNotificationLaunch.
        pendingNotificationData = notificationLaunchData(getIntent());
        // From here on onNewIntent sends taps directly instead of parking them in
        // pendingNotificationData.
        methodChannel = new PlatformBridge(engine.messenger, channelName, new NativeChannelHandler(this));
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this tap rather than the intent the
        // activity was launched with.
        setIntent(intent);
        LinkedHashMap data = notificationLaunchData(intent);
        if (data == null) {
            return;
        }
        PlatformBridge channel = methodChannel;
        if (channel == null) {
            // delivered once the channel is ready
            pendingNotificationData = data;
            return;
        }
        channel.invoke("notificationTap", data, new MethodResult(this, data));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code is ignored here.
        if (requestCode != notificationPermissionRequestCode && requestCode != galleryPermissionRequestCode) {
            return;
        }
        // Granted only when the first result is granted; an empty array, as when the request is
        // interrupted, counts as denied.
        boolean granted = grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        MethodResult callback = requestCode == notificationPermissionRequestCode ? permissionCallback : saveCallback;
        if (callback != null) {
            callback.success(granted);
        }
        // Clearing the callback after answering means a repeated result for the same code finds no
        // callback and is dropped.
        if (requestCode == notificationPermissionRequestCode) {
            permissionCallback = null;
        } else {
            saveCallback = null;
        }
    }

    /**
     * Copies the source into the app's Pictures subfolder and returns the new item's URI as a
     * string. It returns null when the source is missing or empty or the store refuses the write,
     * and I/O failures are thrown. A name already in use gets a numbered suffix: a.png, then a
     * (1).png, then a (2).png.
     */
    public final String saveImageToGallery(String sourceFilePath, String fileName, String mimeType) throws IOException {
        File sourceFile = new File(sourceFilePath);
        if (!sourceFile.exists() || sourceFile.length() <= 0) {
            Logger.warn("\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u4e3a\u7a7a");
            return null;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 29) {
            String displayName = fileName;
            ContentResolver contentResolver = getContentResolver();
            int dotIndex = FileNameUtils.lastDotIndex(fileName);
            // A dot index of 0 or below counts as no extension, so the suffix goes after the whole
            // name.
            String nameWithoutExt = dotIndex > 0 ? fileName.substring(0, dotIndex) : displayName;
            String ext = dotIndex > 0 ? fileName.substring(dotIndex) : "";
            int counter = 1;
            while (true) {
                String[] projection = {"_id"};
                String selection = "_display_name=? AND relative_path=?";
                String[] selectionArgs = {displayName, Environment.DIRECTORY_PICTURES + "/\u7a9d\u74dc\u5143\u68a6/"};
                Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                boolean exists = false;
                if (cursor != null) {
                    try {
                        exists = cursor.getCount() > 0;
                    } catch (Throwable e) {
                        CloseUtils.closeFinally(cursor, e);
                        throw e;
                    }
                    cursor.close();
                }
                if (!exists) {
                    break;
                }
                displayName = nameWithoutExt + " (" + counter + ")" + ext;
                counter++;
                // The search stops once suffix 999 has been generated, and that last name is used
                // without a further check.
                if (counter > 999) {
                    break;
                }
            }
            ContentValues values = new ContentValues();
            values.put("_display_name", displayName);
            values.put("mime_type", mimeType);
            values.put("relative_path", Environment.DIRECTORY_PICTURES + "/\u7a9d\u74dc\u5143\u68a6");
            // With is_pending set to 1, the item stays hidden from other apps until the copy ends
            // and the flag is cleared below.
            values.put("is_pending", 1);
            Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri uri = contentResolver.insert(collection, values);
            if (uri != null) {
                try {
                    OutputStream os = contentResolver.openOutputStream(uri);
                    if (os == null) {
                        throw new IllegalStateException("\u6253\u4e0d\u5f00\u76f8\u518c\u5199\u5165\u6d41");
                    }
                    try {
                        FileInputStream fileInputStream = new FileInputStream(sourceFile);
                        try {
                            StreamUtils.copy(fileInputStream, os);
                        } catch (Throwable e2) {
                            CloseUtils.closeFinally(fileInputStream, e2);
                            throw e2;
                        }
                        fileInputStream.close();
                    } catch (Throwable e1) {
                        CloseUtils.closeFinally(os, e1);
                        throw e1;
                    }
                    os.close();
                    values.clear();
                    values.put("is_pending", 0);
                    // Clearing is_pending publishes the item; only after that is its URI returned.
                    contentResolver.update(uri, values, null, null);
                    return uri.toString();
                } catch (Exception e) {
                    // drop the half-written entry, then report the original failure
                    try {
                        contentResolver.delete(uri, null, null);
                    } catch (Throwable ignored) {
                    }
                    throw e;
                }
            } else {
                Logger.warn("\u76f8\u518c\u62d2\u7edd\u4e86\u8fd9\u6b21\u5199\u5165");
                return null;
            }
        }
        // Below API 29 the file is written straight into the public Pictures folder, which needs
        // storage permission; if the folder cannot be created, the method returns null.
        File picDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "\u7a9d\u74dc\u5143\u68a6");
        if (!picDir.exists() && !picDir.mkdirs()) {
            Logger.warn("\u5efa\u4e0d\u4e86\u76f8\u518c\u76ee\u5f55\uff08\u53ef\u80fd\u6ca1\u6709\u5b58\u50a8\u6743\u9650\uff09");
            return null;
        }
        String displayName2 = fileName;
        int dotIndex2 = FileNameUtils.lastDotIndex(fileName);
        String nameWithoutExt2 = dotIndex2 > 0 ? fileName.substring(0, dotIndex2) : displayName2;
        String ext2 = dotIndex2 > 0 ? fileName.substring(dotIndex2) : "";
        int counter2 = 1;
        // This numbering matches the MediaStore path but checks files on disk instead, and it
        // stops at counter 1000, keeping the last name generated.
        while (new File(picDir, displayName2).exists() && counter2 <= 999) {
            displayName2 = nameWithoutExt2 + " (" + counter2 + ")" + ext2;
            counter2++;
        }
        File targetFile = new File(picDir, displayName2);
        FileOutputStream outputStream2 = new FileOutputStream(targetFile);
        try {
            FileInputStream fileInputStream3 = new FileInputStream(sourceFile);
            try {
                StreamUtils.copy(fileInputStream3, outputStream2);
            } catch (Throwable e4) {
                CloseUtils.closeFinally(fileInputStream3, e4);
                throw e4;
            }
            fileInputStream3.close();
        } catch (Throwable e5) {
            CloseUtils.closeFinally(outputStream2, e5);
            throw e5;
        }
        outputStream2.close();
        // The scan adds the new file to the media index; the returned string is a file URI, not a
        // content URI.
        MediaScannerConnection.scanFile(this, new String[]{targetFile.getAbsolutePath()}, new String[]{mimeType}, null);
        return Uri.fromFile(targetFile).toString();
    }

    public final void installApk(String filePath) {
        File apkFile = new File(filePath);
        if (apkFile.exists() && apkFile.length() > 0) {
            // The authority has to match a FileProvider declared with the package name plus
            // .fileprovider, or getUriForFile throws.
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // A new task plus the read-URI grant, so the installer can read the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            Logger.warn("\u5b89\u88c5\u5305\u4e0d\u5b58\u5728\u6216\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d");
        }
    }
}
