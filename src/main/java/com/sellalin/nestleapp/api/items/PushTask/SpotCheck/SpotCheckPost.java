/*
 * Carries the outcome of a spot check: the osa, planogram, images and oosReason lists, plus the
 * journey plan, store and task ids and a created value. A caller builds it with all eight values,
 * may adjust fields through the setters, and then turns it into JSON with toJson. fromJson
 * rebuilds an instance from such a string. It uses the same RackCaptureTask element types as the
 * SKU check payload and adds the planogram list and created.
 */
package com.sellalin.nestleapp.api.items.PushTask.SpotCheck;

import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Images;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.OosReason;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Osa;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Planogram;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpotCheckPost {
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
    @SerializedName("taskId")
    private String taskId;
    /**
     * created is a plain string, so its format is whatever the caller passes in, and no date
     * parsing happens in this class.
     */
    @SerializedName("created")
    private String created;

    /**
     * Eight positional arguments, four of them strings, so a swapped journeyPlanId, storeId,
     * taskId or created still compiles and silently ends up under the wrong key.
     */
    public SpotCheckPost(List<Osa> osa, List<Planogram> planogram, List<Images> images, List<OosReason> oosReason, String journeyPlanId, String storeId, String taskId, String created) {
        this.osa = osa;
        this.planogram = planogram;
        this.images = images;
        this.oosReason = oosReason;
        this.journeyPlanId = journeyPlanId;
        this.storeId = storeId;
        this.taskId = taskId;
        this.created = created;
    }

    public void setOsa(List<Osa> osa) {
        this.osa = osa;
    }

    public List<Osa> getOsa() {
        return this.osa;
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

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * With the default Gson settings, null fields are dropped from the output. For example, a
     * planogram passed as null yields no planogram key at all.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static SpotCheckPost fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, SpotCheckPost.class);
    }

    public List<Images> getImages() {
        return images;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getJourneyPlanId() {
        return journeyPlanId;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
