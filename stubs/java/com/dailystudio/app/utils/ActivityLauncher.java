/*
 * Stands in for the dailystudio app library's com.dailystudio.app.utils.ActivityLauncher (not
 * served by Maven Central): starts an activity for a result from a fragment, logging instead of
 * crashing when no activity handles the intent.
 */
package com.dailystudio.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launchActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("ActivityLauncher", "no activity for " + intent, e);
        }
    }
}
