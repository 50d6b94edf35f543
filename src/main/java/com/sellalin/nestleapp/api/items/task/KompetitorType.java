/*
 * One competitor activity type: a numeric id and its name. Serializable, so the Parcelable
 * competitor activity items can write their type lists to a Parcel.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KompetitorType implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public KompetitorType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
