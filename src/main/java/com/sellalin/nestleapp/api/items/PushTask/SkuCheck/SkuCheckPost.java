/*
 * Holds the result of one SKU check and converts it to and from JSON with Gson. All six values are
 * set through the constructor, and the setters can replace them one by one before toJson is
 * called. The @SerializedName keys fix the JSON field names, so renaming a Java field does not
 * change the payload. The Osa, Images and OosReason element types come from the RackCaptureTask
 * package.
 */
package com.sellalin.nestleapp.api.items.PushTask.SkuCheck;

import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Images;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.OosReason;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Osa;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SkuCheckPost {
    @SerializedName("osa")
    private List<Osa> osa;
    @SerializedName("images")
    private List<Images> images;
    @SerializedName("oosReason")
    private List<OosReason> oosReason;
    @SerializedName("journeyPlanId")
    private String journeyPlanId;
    @SerializedName("storeId")
    private String storeId;
    @SerializedName("taskId")
    private String taskId;

    /**
     * The three lists are stored by reference, so changes the caller makes to them later show up
     * in the next toJson call.
     */
    public SkuCheckPost(List<com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Osa> osa, List<com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Images> images, List<com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.OosReason> oosReason, String journeyPlanId, String storeId, String taskId) {
        this.osa = osa;
        this.images = images;
        this.oosReason = oosReason;
        this.journeyPlanId = journeyPlanId;
        this.storeId = storeId;
        this.taskId = taskId;
    }

    public void setOsa(List<com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Osa> osa) {
        this.osa = osa;
    }

    public void setImages(List<com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Images> images) {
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

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getJourneyPlanId() {
        return journeyPlanId;
    }

    public String getTaskId() {
        return taskId;
    }

    public List<Images> getImages() {
        return images;
    }

    /**
     * A new Gson is built on every call, and with default Gson settings any field left null is
     * left out of the output rather than written as null.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Gson fills the fields straight from the JSON keys without running the constructor, so keys
     * that are absent stay null. Malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static SkuCheckPost fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, SkuCheckPost.class);
    }
}
