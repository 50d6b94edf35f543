/*
 * Report body that sends a user id, package data and the device description to the server.
 */
package com.sellalin.nestleapp.api.items.Fraud;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class MaliciousPackagesRequest {
    @SerializedName("uid")
    private String uid;

    /**
     * The Java field is packages, but the JSON key is packageName, the same key FraudPackages
     * reads. The caller decides how one or more names are packed into this single string.
     */
    @SerializedName("packageName")
    private String packages;

    @SerializedName("deviceInfo")
    private String deviceInfo;

    public MaliciousPackagesRequest(String uid, String packages) {
        this.uid = uid;
        this.packages = packages;
        // Built with the same Build-based layout as the check-in bodies, but this body has no
        // appVersion field.
        this.deviceInfo = "Brand: "+Build.BRAND+"\n"
                +"Model: "+ Build.MODEL+"\n"
                +"ID: "+ Build.ID+"\n"
                +"SDK: "+ Build.VERSION.SDK_INT+"\n"
                +"Manufacture: "+Build.MANUFACTURER+"\n"
                +"Brand: "+Build.BRAND+"\n"
                +"User: "+Build.USER+"\n"
                +"Type: "+Build.TYPE+"\n"
                +"Base: "+1+"\n"
                +"Incremental: "+Build.VERSION.INCREMENTAL+"\n"
                +"Board: "+Build.BOARD+"\n"
                +"Host: "+Build.HOST+"\n"
                +"FingerPrint: "+Build.FINGERPRINT+"\n"
                +"Version Code: "+Build.VERSION.RELEASE;
    }

    public String getPackages() {
        return packages;
    }
}
