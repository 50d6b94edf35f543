/*
 * Stands in for the LocationManager library's (com.yayandroid.locationmanager 2.x)
 * base.LocationBaseFragment: a Fragment whose getLocation() gets locations as its
 * getLocationConfiguration() says and reports them to its own onLocationChanged /
 * onLocationFailed / onProcessTypeChanged.
 */
package com.yayandroid.locationmanager.base;

import androidx.fragment.app.Fragment;

import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

/**
 * The manager is made on the first getLocation() or getLocationManager() call, so lifecycle and
 * permission callbacks that arrive before then reach no manager.
 */
public abstract class LocationBaseFragment extends Fragment implements LocationListener {

    private LocationManager locationManager;

    public abstract LocationConfiguration getLocationConfiguration();

    protected LocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = new LocationManager(this, this, getLocationConfiguration());
        }
        return locationManager;
    }

    protected void getLocation() {
        getLocationManager().get();
    }

    @Override
    public void onProcessTypeChanged(int processType) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (locationManager != null) {
            locationManager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (locationManager != null) {
            locationManager.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (locationManager != null) {
            locationManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
