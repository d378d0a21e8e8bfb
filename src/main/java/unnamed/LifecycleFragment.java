/*
 * A platform Fragment carrying an int flags value, with an empty callbacks subclass nested inside
 * it.
 */
package unnamed;

import android.app.Fragment;

/**
 * The lifecycle report fragment that LifecycleFragmentInjector attaches to each activity.
 */
public final class LifecycleFragment extends Fragment {
    public final int flags;

    /** The framework makes a restored fragment through this constructor. */
    public LifecycleFragment() {
        // Passes flags 0, so a fragment that the framework rebuilds loses its original flags.
        this(0);
    }

    public LifecycleFragment(int flags) {
        this.flags = flags;
    }

    /**
     * The per-activity lifecycle callbacks registered from API 29.
     */
    public static final class LifecycleCallbacks extends ActivityCallbacks {
    }
}
