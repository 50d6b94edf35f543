/*
 * Bundles the task, store and journey plan IDs, a created string and a list of
 * FreeAdditionalDisplayItem submissions for sending as JSON. Every field here carries @Expose, so
 * the expose-only Gson in toJson keeps them all while dropping the unexposed lists inside each
 * item. fromJson uses a default Gson instead, which ignores @Expose and fills in whatever keys the
 * string holds.
 */
package com.sellalin.nestleapp.api.items.PushTask.FreeAdditionalDisplay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FreeAdditionalDisplayPost {

    @SerializedName(value = "taskId")
    @Expose
    private String taskId;

    @SerializedName(value = "storeId")
    @Expose
    private String storeId;

    @SerializedName(value = "journeyPlanId")
    @Expose
    private String journeyPlanId;

    @SerializedName(value = "submissions")
    @Expose
    private List<FreeAdditionalDisplayItem> submissions;

    @SerializedName(value = "created")
    @Expose
    private String created;


    public FreeAdditionalDisplayPost(String taskId, String storeId, String journeyPlanId, List<FreeAdditionalDisplayItem> submissions, String created) {
        this.taskId = taskId;
        this.storeId = storeId;
        this.journeyPlanId = journeyPlanId;
        this.submissions = submissions;
        this.created = created;
    }

    public List<FreeAdditionalDisplayItem> getSubmissions() {
        return submissions;
    }

    public void setSubmissions(List<FreeAdditionalDisplayItem> submissions) {
        this.submissions = submissions;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getJourneyPlanId() {
        return journeyPlanId;
    }

    public void setJourneyPlanId(String journeyPlanId) {
        this.journeyPlanId = journeyPlanId;
    }

    /**
     * Named createdAt but backed by the field created, which Gson reads and writes under the key
     * "created".
     */
    public String getCreatedAt() {
        return created;
    }

    public void setCreatedAt(String createdAt) {
        this.created = createdAt;
    }

    /**
     * Builds a new Gson on each call. excludeFieldsWithoutExposeAnnotation also applies to the
     * nested items, so an item holding three brands still writes no brands key.
     */
    public String toJson() {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        return gson.toJson(this);
    }

    public static FreeAdditionalDisplayPost fromJson(String data) {
        return new Gson().fromJson(data, FreeAdditionalDisplayPost.class);
    }
}
