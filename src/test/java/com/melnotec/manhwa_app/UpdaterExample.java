/*
 * Prints the first element of each reply, which is the returned value on success, one "method:
 * value" line per method.
 */
package com.melnotec.manhwa_app;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric and, as the Dart side, asks the updater channel for the version
 * name and the cache folder. Run it by name: mvn -q test -Dtest=UpdaterExample
 */
@RunWith(RobolectricTestRunner.class)
public class UpdaterExample {
    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String method : new String[]{"getVersionName", "getCacheDir"}) {
            System.out.println(method + ": " + ((List) DartSide.call(activity, method, null)).get(0));
        }
    }
}
