/*
 * A read-only pair of an id and an "edCluster" text. With no constructor or setters, only Gson
 * fills it.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

public class FreshnessRange {
    @SerializedName("id")
    private int id;

    @SerializedName("edCluster")
    private String edCluster;

    public int getId() {
        return id;
    }

    public String getEdCluster() {
        return edCluster;
    }
}
