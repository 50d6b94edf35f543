/*
 * Assembles the full upload for a rack capture task: lists of Osa, Planogram, Images and OosReason
 * entries, plus the journey plan, store, frontliner and task ids and a created string. Gson maps
 * each field to its annotated key, so toJson produces the request body and fromJson rebuilds the
 * object from it. Only images, journeyPlanId, taskId and created have getters.
 */
package com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RackCapturePost {

    @SerializedName("osa")
    private List<Osa> osa;

    @SerializedName("planogram")
    private List<Planogram> planogram;

    @SerializedName("images")
    private List<Images> images;

    @SerializedName("oosReason")
    private List<OosReason> oosReason;

    @SerializedName("journeyPlanId")
    private String journeyPlanId;

    @SerializedName("storeId")
    private String storeId;

    @SerializedName("frontlinerId")
    private String frontlinerId;

    @SerializedName("taskId")
    private String taskId;

    @SerializedName("created")
    private String created;

    /**
     * The lists are stored by reference, so later changes to a list passed in also show up in the
     * JSON; a null list is left out of the JSON by default Gson.
     */
    public RackCapturePost(List<Osa> osa, List<Planogram> planogram, List<Images> images, List<OosReason> oosReason, String journeyPlanId, String storeId, String frontlinerId, String taskId, String created) {
        this.osa = osa;
        this.planogram = planogram;
        this.images = images;
        this.oosReason = oosReason;
        this.journeyPlanId = journeyPlanId;
        this.storeId = storeId;
        this.frontlinerId = frontlinerId;
        this.taskId = taskId;
        this.created = created;
    }

    public void setOsa(List<Osa> osa) {
        this.osa = osa;
    }

    public void setPlanogram(List<Planogram> planogram) {
        this.planogram = planogram;
    }

    public void setImages(List<Images> images) {
        this.images = images;
    }

    public void setOosReason(List<OosReason> oosReason) {
        this.oosReason = oosReason;
    }

    public void setJourneyPlanId(String journeyPlanId) {
        this.journeyPlanId = journeyPlanId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setFrontlinerId(String frontlinerId) {
        this.frontlinerId = frontlinerId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Each call creates a new Gson with default settings, so null fields are dropped and the
     * output is compact. Renaming a key only needs its SerializedName value changed.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public static RackCapturePost fromJson(String json) {
        return new Gson().fromJson(json, RackCapturePost.class);
    }

    public List<Images> getImages() {
        return images;
    }

    public String getJourneyPlanId() {
        return journeyPlanId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
