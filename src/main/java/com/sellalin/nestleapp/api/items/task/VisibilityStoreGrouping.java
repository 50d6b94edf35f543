/*
 * One store grouping choice of the store profile task: its id and name.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

public class VisibilityStoreGrouping {

    @SerializedName("groupingId")
    private int groupingId;

    @SerializedName("name")
    private String name;

    public VisibilityStoreGrouping(int groupingId, String name) {
        this.groupingId = groupingId;
        this.name = name;
    }

    public int getGroupingId() {
        return groupingId;
    }

    public String getName() {
        return name;
    }
}
