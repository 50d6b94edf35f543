/*
 * Bundles a task id, store id, journey plan id, a creation string and a list of FreshnessCheckItem
 * into one request body. It has no setters, so values come only from the constructor or fromJson,
 * and toJson gives the text to send.
 */
package com.sellalin.nestleapp.api.items.PushTask.FreshnessCheck;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FreshnessCheckPost {
    @SerializedName("taskId")
    private String taskId;

    @SerializedName("storeId")
    private String storeId;

    @SerializedName("journeyPlanId")
    private String journeyPlanId;

    @SerializedName("freshnessCheckItems")
    private List<FreshnessCheckItem> freshnessCheckItems;

    @SerializedName("created")
    private String created;

    public FreshnessCheckPost(String taskId, String storeId, String journeyPlanId, List<FreshnessCheckItem> freshnessCheckItems, String created) {
        this.taskId = taskId;
        this.storeId = storeId;
        this.journeyPlanId = journeyPlanId;
        // The list is kept by reference, so changes the caller makes to it later show up in toJson
        // output.
        this.freshnessCheckItems = freshnessCheckItems;
        this.created = created;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getJourneyPlanId() {
        return journeyPlanId;
    }

    public List<FreshnessCheckItem> getFreshnessCheckItems() {
        return freshnessCheckItems;
    }

    public String getCreated() {
        return created;
    }

    /**
     * Default Gson settings skip null fields, so an unset created string gives no key at all.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static FreshnessCheckPost fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, FreshnessCheckPost.class);
    }
}
