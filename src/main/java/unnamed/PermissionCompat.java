/*
 * Thin wrappers over the platform calls that check and request runtime permissions.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/**
 * The platform's runtime permission check and request.
 */
public final class PermissionCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Checking against this process's pid and uid gives PERMISSION_GRANTED (0) or
        // PERMISSION_DENIED (-1).
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * The result comes back through the activity's onRequestPermissionsResult. Below API 23 every
     * permission is granted at install, so the check above never leads here.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
