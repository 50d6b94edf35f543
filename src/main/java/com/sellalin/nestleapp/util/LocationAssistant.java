/*
 * Follows the device location for a screen through android.location.LocationManager and tells the
 * screen, through its Listener, what stands in the way: a missing location permission (with or
 * without a rationale, or declined for good), switched-off location, mock locations, or an error.
 * Each real fix goes to onNewLocationAvailable. A fix from a mock provider goes to
 * onMockLocationsDetected instead, unless the screen allows mock locations. The screen starts it
 * in onResume, stops it in onPause, and hands on its permission and activity results.
 */
package com.sellalin.nestleapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Two flags carry the state: started is true between start and stop, and updatesRequested is true
 * while locationListener is registered; acquireLocation acts only while started, so a permission
 * or settings result that arrives after stop registers nothing.
 */
public class LocationAssistant {
    private static final String TAG = "LocationAssistant";
    // Two-digit-plus codes that do not start with 19, which the screens keep for the camera.
    private static final int REQUEST_CHECK_SETTINGS = 2001;
    /**
     * onPermissionsUpdated matches results against this code and returns false for any other code,
     * leaving those results to the screen.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 2002;

    /**
     * Each constant carries the LocationManager provider name used both for the enabled checks and
     * for the update requests; with HIGH as the only constant, that provider is always GPS.
     */
    public enum Accuracy {
        HIGH(LocationManager.GPS_PROVIDER);

        private final String provider;

        Accuracy(String provider) {
            this.provider = provider;
        }
    }

    /**
     * SETTINGS is reported when a settings screen cannot be opened, and RETRIEVAL when asking the
     * LocationManager for updates throws.
     */
    public enum ErrorType {
        SETTINGS,
        RETRIEVAL
    }

    /**
     * Callbacks that take a View.OnClickListener and a DialogInterface.OnClickListener get two
     * handlers that open the same settings screen: one for a plain view and one for a dialog
     * button, which also dismisses the dialog.
     */
    public interface Listener {
        void onNeedLocationPermission();

        void onExplainLocationPermission();

        void onLocationPermissionPermanentlyDeclined(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onNeedLocationSettingsChange();

        void onFallBackToSystemSettings(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onNewLocationAvailable(Location location);

        void onMockLocationsDetected(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onError(ErrorType type, String message);
    }

    private final Context context;
    private final Activity activity;
    private final Listener listener;
    private final String provider;
    private final long updateInterval;
    private final boolean allowMockLocations;
    private final LocationManager locationManager;
    private boolean verbose;
    private boolean started;
    /**
     * Guards against a second registration in acquireLocation and makes stop call removeUpdates
     * only when something is registered.
     */
    private boolean updatesRequested;

    /**
     * Status and provider-enabled callbacks do nothing here, so switching the provider back on
     * starts nothing new; the registration made earlier stays in place.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handleLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            log("Provider " + provider + " switched off");
            // The updates are not removed and updatesRequested stays true, so a later
            // acquireLocation that finds the provider on again returns without registering a
            // second time.
            listener.onNeedLocationSettingsChange();
        }
    };

    public LocationAssistant(Context context, Listener listener, Accuracy accuracy, long updateInterval, boolean allowMockLocations) {
        this.context = context;
        // The activity is needed for permission requests, the rationale check and for starting the
        // settings screens.
        this.activity = findActivity(context);
        this.listener = listener;
        this.provider = accuracy.provider;
        this.updateInterval = updateInterval;
        this.allowMockLocations = allowMockLocations;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void start() {
        // started must be set first because acquireLocation returns at once otherwise. Calling
        // start again while updates run only repeats the permission and provider checks, then
        // stops at the updatesRequested check.
        started = true;
        acquireLocation();
    }

    public void stop() {
        started = false;
        if (updatesRequested) {
            locationManager.removeUpdates(locationListener);
            updatesRequested = false;
            log("Location updates stopped");
        }
    }

    public void requestAndPossiblyExplainLocationPermission() {
        // When the system wants a rationale, the screen explains first; otherwise the system
        // permission dialog is shown straight away.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            listener.onExplainLocationPermission();
        } else {
            requestLocationPermission();
        }
    }

    public void requestLocationPermission() {
        log("Requesting location permission");
        // Fine is first in the array, so grantResults[0] in onPermissionsUpdated is the fine
        // permission, which is also the one acquireLocation checks.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }

    /**
     * Takes the screen's permission results. Returns true when the result was the location
     * permission request: granted starts the updates; declined asks for an explanation, or, when
     * the system will no longer ask, points to the app's settings.
     */
    public boolean onPermissionsUpdated(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION) return false;
        // An empty grantResults array, as from an interrupted request, is treated as declined.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            log("Location permission granted");
            acquireLocation();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            listener.onExplainLocationPermission();
        } else {
            Uri packageUri = Uri.fromParts("package", context.getPackageName(), null);
            listener.onLocationPermissionPermanentlyDeclined(
                    v -> openSettings(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri),
                    (dialog, which) -> {
                        dialog.dismiss();
                        openSettings(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                    });
        }
        return true;
    }

    /**
     * Opens the system's location settings; the result comes back through onActivityResult.
     */
    public void changeLocationSettings() {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CHECK_SETTINGS);
        } catch (ActivityNotFoundException e) {
            listener.onError(ErrorType.SETTINGS, "Location settings cannot be opened");
        }
    }

    /**
     * Takes the screen's activity results. Back from the location settings, the updates start
     * when location is now on; otherwise the screen is asked to send the user there itself.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_CHECK_SETTINGS) return;
        log("Back from location settings, result " + resultCode);
        // resultCode is only logged; the settings screen's result says nothing reliable, so the
        // provider state is read again instead.
        if (locationManager.isProviderEnabled(provider)) {
            acquireLocation();
        } else {
            listener.onFallBackToSystemSettings(
                    v -> openSettings(Settings.ACTION_LOCATION_SOURCE_SETTINGS, null),
                    (dialog, which) -> {
                        dialog.dismiss();
                        openSettings(Settings.ACTION_LOCATION_SOURCE_SETTINGS, null);
                    });
        }
    }

    private void acquireLocation() {
        if (!started) return;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            log("Location permission missing");
            listener.onNeedLocationPermission();
            return;
        }
        if (!locationManager.isProviderEnabled(provider)) {
            log("Provider " + provider + " is off");
            listener.onNeedLocationSettingsChange();
            return;
        }
        // This check comes after the permission and provider checks, so a revoked permission or a
        // switched-off provider is still reported while updates are registered.
        if (updatesRequested) return;
        try {
            // A minimum distance of 0 means updates come by time only, at most every
            // updateInterval ms; the main looper makes every listener callback run on the UI
            // thread.
            locationManager.requestLocationUpdates(provider, updateInterval, 0f, locationListener, Looper.getMainLooper());
            updatesRequested = true;
            log("Location updates requested from " + provider + " every " + updateInterval + " ms");
            // The last known fix goes out at once, through the same mock check, so the screen need
            // not wait for the first update.
            Location lastKnown = locationManager.getLastKnownLocation(provider);
            if (lastKnown != null) handleLocation(lastKnown);
        } catch (SecurityException | IllegalArgumentException e) {
            listener.onError(ErrorType.RETRIEVAL, "Location updates cannot be requested: " + e.getMessage());
        }
    }

    private void handleLocation(Location location) {
        // A mock fix is not passed on, but the updates keep running, so every further mock fix
        // calls onMockLocationsDetected again.
        if (!allowMockLocations && isMock(location)) {
            log("Mock location: " + location);
            listener.onMockLocationsDetected(
                    v -> openSettings(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, null),
                    (dialog, which) -> {
                        dialog.dismiss();
                        openSettings(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, null);
                    });
            return;
        }
        log("New location: " + location);
        listener.onNewLocationAvailable(location);
    }

    @SuppressWarnings("deprecation")
    private static boolean isMock(Location location) {
        // Location.isMock exists from API level 31 (S); older devices use the deprecated
        // isFromMockProvider.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? location.isMock() : location.isFromMockProvider();
    }

    private void openSettings(String action, Uri data) {
        Intent intent = new Intent(action);
        // Only the app details screen gets data, the package URI that selects this app; the
        // location and developer settings screens are opened without it.
        if (data != null) intent.setData(data);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            listener.onError(ErrorType.SETTINGS, "Settings screen cannot be opened: " + action);
        }
    }

    private void log(String message) {
        if (verbose) Log.i(TAG, message);
    }

    /**
     * The screens pass their context, which is the activity or a wrapper around it.
     */
    private static Activity findActivity(Context context) {
        // The context must be an Activity or wrap one through ContextWrapper layers; when the
        // chain ends at a non-activity base context, the cast below throws ClassCastException.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
