/*
 * One out-of-stock reason: its id, kept as a string, and its display name. Serializable, so the
 * Parcelable store issue items can write their reason lists to a Parcel.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OosReasonStock implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public OosReasonStock(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
