/*
 * Turns the location manager's callbacks into text for a screen (the SampleView): a new fix
 * closes the progress dialog and shows its coordinates, a change of process shows what the
 * manager is doing in the progress dialog, and a failure closes the dialog and, while the screen
 * shows no location text yet, says why.
 */
package com.sellalin.nestleapp.util;

import android.location.Location;
import android.text.TextUtils;

import com.yayandroid.locationmanager.constants.FailType;
import com.yayandroid.locationmanager.constants.ProcessType;

public class LocationPresenter {

    public interface SampleView {
        String getText();

        void setText(String text);

        void updateProgress(String text);

        void dismissProgress();
    }

    private final SampleView sampleView;

    public LocationPresenter(SampleView sampleView) {
        this.sampleView = sampleView;
    }

    public void onLocationChanged(Location location) {
        sampleView.dismissProgress();
        sampleView.setText(location.getLatitude() + ", " + location.getLongitude());
    }

    public void onLocationFailed(int failType) {
        sampleView.dismissProgress();
        if (!TextUtils.isEmpty(sampleView.getText())) return;

        switch (failType) {
            case FailType.TIMEOUT:
                sampleView.setText("Location failed: timed out");
                break;
            case FailType.PERMISSION_DENIED:
                sampleView.setText("Location failed: permission denied");
                break;
            case FailType.NETWORK_NOT_AVAILABLE:
                sampleView.setText("Location failed: no network");
                break;
            default:
                sampleView.setText("Location failed");
                break;
        }
    }

    public void onProcessTypeChanged(int processType) {
        switch (processType) {
            case ProcessType.ASKING_PERMISSIONS:
                sampleView.updateProgress("Asking location permission...");
                break;
            case ProcessType.GETTING_LOCATION_FROM_GPS_PROVIDER:
                sampleView.updateProgress("Getting location from GPS...");
                break;
            case ProcessType.GETTING_LOCATION_FROM_NETWORK_PROVIDER:
                sampleView.updateProgress("Getting location from network...");
                break;
            default:
                sampleView.updateProgress("Getting location...");
                break;
        }
    }
}
