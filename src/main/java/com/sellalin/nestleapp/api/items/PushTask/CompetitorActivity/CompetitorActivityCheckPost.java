/*
 * Wraps a list of Competitor entries with the task, store and journey plan IDs and a created
 * string, under the JSON keys shown on each field. toJson and fromJson use a default Gson, so the
 * whole object, nested Competitor list included, goes to and from one JSON string. Null fields are
 * left out when writing.
 */
package com.sellalin.nestleapp.api.items.PushTask.CompetitorActivity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompetitorActivityCheckPost {

    @SerializedName(value = "taskId")
    private String taskId;

    @SerializedName(value = "storeId")
    private String storeId;

    @SerializedName(value = "journeyPlanId")
    private String journeyPlanId;

    @SerializedName(value = "competitor")
    private List<Competitor> competitor;

    /**
     * Set only by the constructor or by fromJson. It has no getter or setter, so outside code
     * reaches it only through the JSON.
     */
    @SerializedName(value = "created")
    private String created;

    public CompetitorActivityCheckPost(String taskId, String storeId, String journeyPlanId, List<Competitor> competitor, String created) {
        this.taskId = taskId;
        this.storeId = storeId;
        this.journeyPlanId = journeyPlanId;
        this.competitor = competitor;
        this.created = created;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setJourneyPlanId(String journeyPlanId) {
        this.journeyPlanId = journeyPlanId;
    }

    public void setCompetitor(List<Competitor> competitor) {
        this.competitor = competitor;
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

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Competitor> getCompetitor() {
        return competitor;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static CompetitorActivityCheckPost fromJson(String data) {
        return new Gson().fromJson(data, CompetitorActivityCheckPost.class);
    }
}
