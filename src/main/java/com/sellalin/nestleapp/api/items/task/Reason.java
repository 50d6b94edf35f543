/*
 * One reason a promo or visibility item is missing: its id and display name. Serializable, so the
 * Parcelable promo and visibility items can write their reason lists to a Parcel.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Reason implements Serializable {

    @SerializedName("reasonId")
    private int reasonId;

    @SerializedName("name")
    private String name;

    public Reason(int reasonId, String name) {
        this.reasonId = reasonId;
        this.name = name;
    }

    public int getReasonId() {
        return reasonId;
    }

    public String getName() {
        return name;
    }
}
