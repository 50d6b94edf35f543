/*
 * Check-out request body that carries only location and address, plus the appVersion and
 * deviceInfo the constructor fills in. It has no photo or bounding box. Only geolocation and
 * address can be changed afterwards, through setters.
 */
package com.sellalin.nestleapp.api.items.CheckIn;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class CheckOutPost {
    @SerializedName("geolocation")
    private String geolocation;

    @SerializedName("address")
    private String address;

    @SerializedName("appVersion")
    private String appVersion;

    @SerializedName("deviceInfo")
    private String deviceInfo;

    public CheckOutPost(String geolocation, String address) {
        this.geolocation = geolocation;
        this.address = address;
        // Uses the same version string and device description layout as CheckInPost, so anything
        // that parses deviceInfo can treat all three bodies alike.
        this.appVersion = "2.33.2";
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

    public void setGeolocation(String geolocation) {
        this.geolocation = geolocation;
    }

    public void sedAddress(String address) {
        this.address = address;
    }
}
