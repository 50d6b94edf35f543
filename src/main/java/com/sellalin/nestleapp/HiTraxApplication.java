/*
 * Application subclass that loads OpenCV's native library once at startup, before any screen's
 * blur test creates its first Mat.
 */
package com.sellalin.nestleapp;

import android.app.Application;

import org.opencv.android.OpenCVLoader;

public class HiTraxApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OpenCVLoader.initDebug();
    }
}
