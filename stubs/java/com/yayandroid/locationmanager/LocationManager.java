/*
 * Stands in for the LocationManager library's (com.yayandroid.locationmanager 2.x)
 * LocationManager, as LocationBaseFragment uses it: checks the configured permissions (asking for
 * them, after a rationale dialog when Android says one is due), then gets locations from the
 * default provider and reports to the fragment.
 */
package com.yayandroid.locationmanager;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.configuration.PermissionConfiguration;
import com.yayandroid.locationmanager.constants.FailType;
import com.yayandroid.locationmanager.constants.ProcessType;
import com.yayandroid.locationmanager.listener.LocationListener;
import com.yayandroid.locationmanager.providers.locationprovider.DefaultLocationProvider;
import com.yayandroid.locationmanager.providers.locationprovider.LocationProvider;

/**
 * get() checks the required permissions, which are fine location alone when no permission
 * configuration is set. It then starts the provider, fails at once when there is no configuration,
 * or asks for them. The answer returns through onRequestPermissionsResult, and askingPermission
 * keeps isWaitingForLocation true until then. Locations always come from DefaultLocationProvider,
 * unlike the library, which can try Google Play Services first.
 */
public class LocationManager {

    private static final int PERMISSION_REQUEST_CODE = 23;

    private final Fragment fragment;
    private final LocationListener listener;
    private final LocationConfiguration configuration;
    private final LocationProvider provider;
    private AlertDialog rationaleDialog;
    private boolean askingPermission;

    public LocationManager(Fragment fragment, LocationListener listener, LocationConfiguration configuration) {
        this.fragment = fragment;
        this.listener = listener;
        this.configuration = configuration;
        this.provider = new DefaultLocationProvider(fragment.requireContext(),
                configuration.defaultProviderConfiguration(), configuration.keepTracking(), listener);
    }

    /** Starts getting the location. */
    public void get() {
        PermissionConfiguration permissions = configuration.permissionConfiguration();
        String[] required = permissions != null ? permissions.requiredPermissions()
                : new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};
        if (hasAll(required)) {
            provider.get();
        } else if (permissions == null) {
            listener.onLocationFailed(FailType.PERMISSION_DENIED);
        } else {
            askForPermission(permissions);
        }
    }

    public boolean isWaitingForLocation() {
        return askingPermission || provider.isWaiting();
    }

    public boolean isAnyDialogShowing() {
        return rationaleDialog != null && rationaleDialog.isShowing();
    }

    public void onResume() {
        provider.onResume();
    }

    public void onPause() {
        provider.onPause();
    }

    public void onDestroy() {
        provider.cancel();
        if (rationaleDialog != null) {
            rationaleDialog.dismiss();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        askingPermission = false;
        if (grantResults.length == 0) {
            // Android's answer to a request made while another was showing: cancelled, not refused
            return;
        }
        boolean granted = true;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            provider.get();
        } else {
            listener.onLocationFailed(FailType.PERMISSION_DENIED);
        }
    }

    private boolean hasAll(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void askForPermission(PermissionConfiguration permissions) {
        askingPermission = true;
        listener.onProcessTypeChanged(ProcessType.ASKING_PERMISSIONS);
        String[] required = permissions.requiredPermissions();
        boolean rationaleDue = false;
        for (String permission : required) {
            rationaleDue |= fragment.shouldShowRequestPermissionRationale(permission);
        }
        if (rationaleDue && permissions.rationaleMessage() != null) {
            rationaleDialog = new AlertDialog.Builder(fragment.requireContext())
                    .setMessage(permissions.rationaleMessage())
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) ->
                            fragment.requestPermissions(required, PERMISSION_REQUEST_CODE))
                    .setNegativeButton("Cancel", (dialog, which) -> {
                        askingPermission = false;
                        listener.onLocationFailed(FailType.PERMISSION_DENIED);
                    })
                    .show();
        } else {
            fragment.requestPermissions(required, PERMISSION_REQUEST_CODE);
        }
    }
}
