/*
 * Check-in request body with the same keys as the attendance body, minus status and reason. The
 * caller supplies the photo URL, geolocation, address and bounding box. The constructor fills
 * appVersion and deviceInfo.
 */
package com.sellalin.nestleapp.api.items.CheckIn;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class CheckInPost {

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

    public CheckInPost(String photoUrl, String geolocation, String address, String boundingBox) {
        this.photoUrl = photoUrl;
        this.geolocation = geolocation;
        this.address = address;
        this.boundingBox = boundingBox;
        this.appVersion = "2.33.2";
        // deviceInfo is one string of "Label: value" lines joined by newlines, read from
        // android.os.Build when the object is constructed. It begins "Brand: …\nModel: …" and ends
        // with the release string, with no trailing newline. The server receives it as a single
        // JSON string, not as an object.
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
