/*
 * Looks through the installed apps, off the main thread, for those that can fake the device's
 * location: any other app that requests android.permission.ACCESS_MOCK_LOCATION, and any app whose
 * package name marks it as a fake-GPS, GPS-joystick, location-changer or spoofing tool. The result
 * reaches the callback on the main thread: the suspicious package names joined by commas, or
 * onNoFakeAppsDetected when there is none.
 */
package com.sellalin.nestleapp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * detect starts a named worker thread that runs findSuspiciousPackages and then posts the outcome
 * through a Handler on the main looper. findSuspiciousPackages walks every installed application
 * except this one and keeps each package that either requestsMockLocation or hasFakeLocationName
 * flags, so one hit is enough. Each call scans anew and shares no state with earlier calls.
 */
public class FakeAppDetector {
    private static final String TAG = "FakeAppDetector";
    private static final String MOCK_LOCATION_PERMISSION = "android.permission.ACCESS_MOCK_LOCATION";
    /**
     * Matched as substrings of the lower-cased package name, so a package containing "spoof"
     * anywhere in it is flagged.
     */
    private static final String[] FAKE_LOCATION_KEYWORDS = {
            "fakegps", "fake.gps", "fakelocation", "mocklocation", "mock_location", "gpsjoystick",
            "locationfaker", "locationchanger", "gpsemulator", "spoof", "virtuallocation"
    };

    public interface FakeAppCallback {
        void onFakeAppsDetected(String detectedPackages);

        void onNoFakeAppsDetected();
    }

    public static void detect(Context context, FakeAppCallback callback) {
        // The worker holds only the application context, not the caller's context.
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<String> detected = findSuspiciousPackages(appContext);
            // Both callback methods therefore run on the UI thread, although the scan itself ran
            // on the worker.
            mainHandler.post(() -> {
                if (detected.isEmpty()) {
                    callback.onNoFakeAppsDetected();
                } else {
                    callback.onFakeAppsDetected(TextUtils.join(",", detected));
                }
            });
        }, TAG).start();
    }

    private static List<String> findSuspiciousPackages(Context context) {
        List<String> detected = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            String packageName = app.packageName;
            // Skipping this app keeps it from reporting itself.
            if (packageName.equals(context.getPackageName())) continue;
            // The permission check runs first, and through short-circuit evaluation the name check
            // runs only when that check finds nothing.
            if (requestsMockLocation(pm, packageName) || hasFakeLocationName(packageName)) {
                Log.d(TAG, "Suspicious app: " + packageName);
                detected.add(packageName);
            }
        }
        return detected;
    }

    private static boolean requestsMockLocation(PackageManager pm, String packageName) {
        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (MOCK_LOCATION_PERMISSION.equals(permission)) return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Package gone: " + packageName);
        }
        return false;
    }

    private static boolean hasFakeLocationName(String packageName) {
        // Lower-casing makes the match case-insensitive, so "com.example.FakeGPS" matches
        // "fakegps".
        String name = packageName.toLowerCase();
        for (String keyword : FAKE_LOCATION_KEYWORDS) {
            if (name.contains(keyword)) return true;
        }
        return false;
    }
}
