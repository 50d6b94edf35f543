/*
 * Creates a log record holding a uid, a type, a description and a snapshot of device properties,
 * for sending as JSON. The snapshot is read from android.os.Build once, in the constructor. Only
 * the first three fields have accessors, so the device text goes out only through serialization.
 */
package com.sellalin.nestleapp.api.items.LogRoot;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class LogRoot {
    @SerializedName("uid")
    private String uid;
    @SerializedName("type")
    private String type;
    @SerializedName("description")
    private String description;
    @SerializedName("deviceInfo")
    private String deviceInfo;

    public LogRoot(String uid, String type, String description) {
        this.uid = uid;
        this.type = type;
        this.description = description;
        // Joins one "Label: value" line per Build property with newline separators; for example,
        // SDK_INT 30 becomes "SDK: 30". The setters below leave this string untouched, so it
        // always describes the device at construction time.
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
