/*
 * One detection label of an SKU: the label id and the class name the shelf recognition reports for
 * it. Serializable, so the Parcelable SKU items can write their label lists to a Parcel.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IRLabel implements Serializable {

    @SerializedName("labelId")
    private int labelId;

    @SerializedName("name")
    private String name;

    public IRLabel(int labelId, String name) {
        this.labelId = labelId;
        this.name = name;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getName() {
        return name;
    }
}
