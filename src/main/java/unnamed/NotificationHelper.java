/*
 * Packs progress values into an intent for GenerateService and starts the service; it also offers
 * a null-safe equality helper.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.melnotec.manhwa_app.GenerateService;

import java.util.Objects;

public final class NotificationHelper {
    /**
     * Starts GenerateService with the action and the extras its onStartCommand reads.
     */
    public static void sendServiceAction(Context context, String action, String title, String text, int current, int total, String projectId, String jobId) {
        Intent intent = new Intent(context, GenerateService.class).setAction(action);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("current", current);
        intent.putExtra("total", total);
        // The ids go under the snake_case keys project_id and job_id.
        intent.putExtra("project_id", projectId);
        intent.putExtra("job_id", jobId);
        // If the service is already running, this only delivers another onStartCommand to it.
        context.startService(intent);
    }

    /**
     * Null-safe equality.
     */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
