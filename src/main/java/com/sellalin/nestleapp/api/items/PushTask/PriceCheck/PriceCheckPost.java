/*
 * Combines task, store and journey plan ids, a creation string and a list of PriceCheckItem into
 * one request body. It has the same shape as BuySellPriceCheckPost, but its items carry a single
 * price. toJson gives the text to send, and fromJson reads it back, leaving missing keys null.
 */
package com.sellalin.nestleapp.api.items.PushTask.PriceCheck;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PriceCheckPost {
    @SerializedName("taskId")
    private String taskId;

    @SerializedName("storeId")
    private String storeId;

    @SerializedName("journeyPlanId")
    private String journeyPlanId;

    @SerializedName("sku")
    private List<PriceCheckItem> sku;

    /**
     * created can be set only through the constructor or fromJson.
     */
    @SerializedName("created")
    private String created;

    public PriceCheckPost(String taskId, String storeId, String journeyPlanId, List<PriceCheckItem> sku, String created) {
        this.taskId = taskId;
        this.storeId = storeId;
        this.journeyPlanId = journeyPlanId;
        this.sku = sku;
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

    /**
     * Like setSku below, this replaces the sku list, and the list is kept by reference, not
     * copied.
     */
    public void setStocks(List<PriceCheckItem> sku) {
        this.sku = sku;
    }

    public List<PriceCheckItem> getSku() {
        return sku;
    }

    public void setSku(List<PriceCheckItem> sku) {
        this.sku = sku;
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
     * Default Gson settings skip null fields, so an unset storeId produces no key.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static PriceCheckPost fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, PriceCheckPost.class);
    }
}
