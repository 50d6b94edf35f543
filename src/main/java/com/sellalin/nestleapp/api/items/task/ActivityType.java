/*
 * One activity type of the back-to-store and sales itinerary tasks: its id and name, and
 * hideActivitySummary, a flag telling the back-to-store form to hide the activity summary for this
 * type.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

public class ActivityType {

    @SerializedName("activityTypeId")
    private int activityTypeId;

    @SerializedName("name")
    private String name;

    @SerializedName("hideActivitySummary")
    private int hideActivitySummary;

    public ActivityType(int activityTypeId, String name, int hideActivitySummary) {
        this.activityTypeId = activityTypeId;
        this.name = name;
        this.hideActivitySummary = hideActivitySummary;
    }

    public int getActivityTypeId() {
        return activityTypeId;
    }

    public String getName() {
        return name;
    }

    public int getHideActivitySummary() {
        return hideActivitySummary;
    }
}
