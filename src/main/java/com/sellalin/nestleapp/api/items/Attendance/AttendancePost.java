/*
 * Builds the JSON body for an attendance submission, written by Gson under the @SerializedName
 * keys rather than the Java field names. The caller supplies the photo, location, address,
 * bounding box, status and reason. The constructor fills appVersion and deviceInfo itself, so
 * callers never set those two. Setters let the photo URL, geolocation and address be replaced
 * after construction, before the object is sent. There are no getters, so the object is only ever
 * written out.
 */
package com.sellalin.nestleapp.api.items.Attendance;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

/**
 * Almost similar to {@link com.sellalin.nestleapp.api.items.CheckIn.CheckInPost}
 */
public class AttendancePost {
    @SerializedName("photoUrl")
    private String photoUrl;

    @SerializedName("geolocation")
    private String geolocation;

    @SerializedName("address")
    private String address;

    @SerializedName("boundingBox")
    private String boundingBox;

    @SerializedName("appVersion")
    private String appVersion;

    @SerializedName("deviceInfo")
    private String deviceInfo;

    @SerializedName("status")
    private String status;

    @SerializedName("reason")
    private String reason;

    public AttendancePost(String photoUrl, String geolocation, String address, String boundingBox, String status, String reason) {
        this.photoUrl = photoUrl;
        this.geolocation = geolocation;
        this.address = address;
        this.boundingBox = boundingBox;
        // appVersion is a fixed string and is not read from the package, so it stays the same
        // until edited here. The check-in and check-out bodies each carry their own copy of this
        // string.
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
        this.status = status;
        this.reason = reason;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setGeolocation(String geolocation) {
        this.geolocation = geolocation;
    }

    public void sedAddress(String address) {
        this.address = address;
    }
}
