/*
 * Stands in for the LocationManager library's (com.yayandroid.locationmanager 2.x)
 * configuration.PermissionConfiguration: which permissions to ask for, and the rationale shown
 * first when Android says one is due.
 */
package com.yayandroid.locationmanager.configuration;

import android.Manifest;

public class PermissionConfiguration {

    private final String rationaleMessage;
    private final String[] requiredPermissions;

    private PermissionConfiguration(Builder builder) {
        rationaleMessage = builder.rationaleMessage;
        requiredPermissions = builder.requiredPermissions;
    }

    public String rationaleMessage() {
        return rationaleMessage;
    }

    public String[] requiredPermissions() {
        return requiredPermissions.clone();
    }

    public static class Builder {

        private String rationaleMessage;
        private String[] requiredPermissions = {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        public Builder rationaleMessage(String message) {
            rationaleMessage = message;
            return this;
        }

        public Builder requiredPermissions(String[] permissions) {
            requiredPermissions = permissions.clone();
            return this;
        }

        public PermissionConfiguration build() {
            return new PermissionConfiguration(this);
        }
    }
}
