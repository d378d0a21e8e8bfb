/*
 * Holds an application context and a FlutterJNI, both unset until assigned.
 */
package unnamed;

import android.content.Context;

import io.flutter.embedding.engine.FlutterJNI;

public final class PlatformViewsController {
    public Context appContext;
    public FlutterJNI jni;
}
