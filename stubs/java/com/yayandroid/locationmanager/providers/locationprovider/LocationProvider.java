/*
 * Stands in for the LocationManager library's (com.yayandroid.locationmanager 2.x)
 * providers.locationprovider.LocationProvider: a source of locations that the stand-in
 * LocationManager starts, pauses and stops.
 */
package com.yayandroid.locationmanager.providers.locationprovider;

public abstract class LocationProvider {

    /** Starts getting a location (and, when tracking, the ones after it). */
    public abstract void get();

    /** Stops getting locations. */
    public abstract void cancel();

    /** True from get() until a location came or getting it failed. */
    public abstract boolean isWaiting();

    public abstract void onPause();

    public abstract void onResume();
}
