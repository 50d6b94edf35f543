/*
 * Packs task, store and journey plan ids, a creation string and a list of BuySellPriceCheckItem
 * into one request body. Fields come from the constructor or setters; toJson produces the text to
 * send, and fromJson rebuilds an object from such text.
 */
package com.sellalin.nestleapp.api.items.PushTask.PriceCheck;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BuySellPriceCheckPost {
    @SerializedName("taskId")
    private String taskId;

    @SerializedName("storeId")
    private String storeId;

    @SerializedName("journeyPlanId")
    private String journeyPlanId;

    @SerializedName("sku")
    private List<BuySellPriceCheckItem> sku;

    /**
     * created has no setter or getter, so only the constructor or fromJson fills it.
     */
    @SerializedName("created")
    private String created;

    public BuySellPriceCheckPost(String taskId, String storeId, String journeyPlanId, List<BuySellPriceCheckItem> sku, String created) {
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
     * setStocks and setSku both replace the same sku list, so either one works and the last call
     * wins.
     */
    public void setStocks(List<BuySellPriceCheckItem> sku) {
        this.sku = sku;
    }

    public List<BuySellPriceCheckItem> getSku() {
        return sku;
    }

    public void setSku(List<BuySellPriceCheckItem> sku) {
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
     * Each call makes a new Gson with default settings, which leaves out null fields, so an unset
     * list produces no sku key.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static BuySellPriceCheckPost fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, BuySellPriceCheckPost.class);
    }
}
