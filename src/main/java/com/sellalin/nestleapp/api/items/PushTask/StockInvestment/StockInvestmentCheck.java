/*
 * Builds the payload that reports investment checks for a task: the task, store and journey plan
 * ids, a created value and a list of InvestmentCheck entries. Callers create it, optionally adjust
 * fields, and call toJson, and fromJson reverses the process.
 */
package com.sellalin.nestleapp.api.items.PushTask.StockInvestment;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockInvestmentCheck {

    @SerializedName("taskId")
    private String taskId;

    @SerializedName("storeId")
    private String storeId;

    @SerializedName("journeyPlanId")
    private String journeyPlanId;

    /**
     * Serialized under the key investment, not investmentCheck, so the setter and getter names do
     * not match the JSON. Each InvestmentCheck becomes one element of that array.
     */
    @SerializedName("investment")
    private List<InvestmentCheck> investmentCheck;

    @SerializedName("created")
    private String created;

    public StockInvestmentCheck(String taskId, String storeId, String journeyPlanId, List<InvestmentCheck> investmentCheck, String created) {
        this.taskId = taskId;
        this.storeId = storeId;
        this.journeyPlanId = journeyPlanId;
        this.investmentCheck = investmentCheck;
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

    public void setInvestmentCheck(List<InvestmentCheck> investmentCheck) {
        this.investmentCheck = investmentCheck;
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

    public List<InvestmentCheck> getInvestmentCheck() {
        return investmentCheck;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Gson rebuilds each nested InvestmentCheck from its own keys and uses the declared list type,
     * so compliance_results entries come back as ItemInvestmentCompliance objects.
     */
    public static StockInvestmentCheck fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, StockInvestmentCheck.class);
    }
}
