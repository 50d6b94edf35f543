/*
 * Builds a log entry from an id, a type and a description, and attaches a text block describing
 * the device it was created on, ready to be sent as JSON. The device text is taken from
 * android.os.Build when the constructor runs. It has no getter or setter, so it leaves the object
 * only through serialization.
 */
package com.sellalin.nestleapp.api.items.LogFake;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class LogFakeGPS {

    @SerializedName("uid")
    private String uid;
    @SerializedName("type")
    private String type;
    @SerializedName("description")
    private String description;
    @SerializedName("deviceInfo")
    private String deviceInfo;

    public LogFakeGPS(String uid, String type, String description) {
        this.uid = uid;
        this.type = type;
        this.description = description;
        // Each part is written as "Label: value" and the parts are joined by newlines; for
        // example, a Build.MODEL of X1 gives the line "Model: X1". Changing uid, type or
        // description later through the setters does not rebuild this text.
        this.deviceInfo = "Brand: " + Build.BRAND + "\n"
                + "Model: " + Build.MODEL + "\n"
                + "ID: " + Build.ID + "\n"
                + "SDK: " + Build.VERSION.SDK_INT + "\n"
                + "Manufacture: " + Build.MANUFACTURER + "\n"
                + "Brand: " + Build.BRAND + "\n"
                + "User: " + Build.USER + "\n"
                + "Type: " + Build.TYPE + "\n"
                + "Base: " + "1" + "\n"
                + "Incremental: " + Build.VERSION.INCREMENTAL + "\n"
                + "Board: " + Build.BOARD + "\n"
                + "Host: " + Build.HOST + "\n"
                + "FingerPrint: " + Build.FINGERPRINT + "\n"
                + "Version Code: " + Build.VERSION.RELEASE;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
