/*
 * Wraps a task id, store id, journey plan id and a list of OSFCheckItem into one request body.
 * Unlike the other check posts here, it has no creation field. Build it with the constructor,
 * replace parts through setters if needed, then call toJson; fromJson reads the same shape back.
 */
package com.sellalin.nestleapp.api.items.PushTask.OSFCheck;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OSFCheckPost {
    @SerializedName("taskId")
    private String taskId;

    @SerializedName("storeId")
    private String storeId;

    @SerializedName("journeyPlanId")
    private String journeyPlanId;

    /**
     * The field is named OSF in Java, but the JSON key is sku, so the server sees the item list
     * under sku.
     */
    @SerializedName("sku")
    private List<OSFCheckItem> OSF;

    public OSFCheckPost(String taskId, String storeId, String journeyPlanId, List<OSFCheckItem> OSF) {
        this.taskId = taskId;
        this.storeId = storeId;
        this.journeyPlanId = journeyPlanId;
        this.OSF = OSF;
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

    public void setOSF(List<OSFCheckItem> OSF) {
        this.OSF = OSF;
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

    public List<OSFCheckItem> getOSF() {
        return OSF;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * If the list sits under any key other than sku in the text, OSF is left null.
     */
    public static OSFCheckPost fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, OSFCheckPost.class);
    }

}
