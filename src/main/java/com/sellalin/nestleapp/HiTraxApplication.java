/*
 * Application subclass that adds nothing to the platform's default startup.
 */
package com.sellalin.nestleapp;

import android.app.Application;

public class HiTraxApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
