/*
 * Stands in for the OpenCV Android SDK's org.opencv.android.OpenCVLoader (the SDK is not served by
 * Maven Central; the build uses org.openpnp:opencv): initDebug loads OpenCV's native library as
 * packaged by openpnp for this machine.
 */
package org.opencv.android;

import android.util.Log;

public class OpenCVLoader {

    private OpenCVLoader() {
    }

    /** Loads the native library; false when it cannot be loaded. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (RuntimeException | LinkageError e) {
            Log.e("OpenCVLoader", "cannot load OpenCV", e);
            return false;
        }
    }
}
