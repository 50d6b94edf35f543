/*
 * Wraps a list of InputStock entries with the task, store and journey plan ids and a created value
 * to form the stock check payload. toJson turns it into a JSON string and fromJson reads it back.
 */
package com.sellalin.nestleapp.api.items.PushTask.StockCheck;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockCheckPost {

    @SerializedName("taskId")
    private String taskId;

    @SerializedName("storeId")
    private String storeId;

    @SerializedName("journeyPlanId")
    private String journeyPlanId;

    /**
     * The JSON key is stocks, while the constructor and setter name the parameter stockCheck. Both
     * refer to this same list, which is held by reference.
     */
    @SerializedName("stocks")
    private List<InputStock> stocks;

    @SerializedName("created")
    private String created;

    public StockCheckPost(String taskId, String storeId, String journeyPlanId, List<InputStock> stockCheck, String created) {
        this.taskId = taskId;
        this.storeId = storeId;
        this.journeyPlanId = journeyPlanId;
        this.stocks = stockCheck;
        this.created = created;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setJourneyPlanId(String journeyPlanId) {
        this.journeyPlanId = journeyPlanId;
    }

    public void setStocks(List<InputStock> stockCheck) {
        this.stocks = stockCheck;
    }

    public List<InputStock> getStocks() {
        return stocks;
    }

    /**
     * Default Gson drops null fields, so a null stocks list produces no stocks key at all rather
     * than an empty array.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static StockCheckPost fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, StockCheckPost.class);
    }
}
