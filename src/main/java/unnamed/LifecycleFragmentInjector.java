/*
 * Adds a headless reporting fragment to each created activity so its lifecycle can be observed
 * through that fragment. On Android 10 and later it also registers lifecycle callbacks directly on
 * the activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;

public final class LifecycleFragmentInjector extends ActivityCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.registerActivityLifecycleCallbacks(new LifecycleFragment.LifecycleCallbacks());
        }
        FragmentManager manager = activity.getFragmentManager();
        String tag = "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag";
        Fragment fragment = manager.findFragmentByTag(tag);
        // The tag lookup keeps each activity at one such fragment, and executePendingTransactions
        // adds it before the method returns.
        if(fragment == null) {
            manager.beginTransaction()
                    .add(new LifecycleFragment(0), tag).commit();
            manager.executePendingTransactions();
        }
    }
}
