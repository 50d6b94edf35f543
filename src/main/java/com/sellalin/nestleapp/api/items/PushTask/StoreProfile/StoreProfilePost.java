/*
 * Request body for a store profile task. It bundles the task, store and journey plan ids with a
 * list of InvestmentCheck entries, a groupingId and a created string. toJson and fromJson both use
 * a default Gson, so every non-null field is written or read by its SerializedName key, with no
 * regard to Expose.
 */
package com.sellalin.nestleapp.api.items.PushTask.StoreProfile;

import com.sellalin.nestleapp.api.items.PushTask.StockInvestment.InvestmentCheck;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreProfilePost {
    @SerializedName("taskId")
    private String taskId;

    @SerializedName("storeId")
    private String storeId;

    @SerializedName("journeyPlanId")
    private String journeyPlanId;

    /**
     * The Java field is investmentCheck but the JSON key is investment. The field can be renamed
     * freely as long as the annotation keeps the key.
     */
    @SerializedName("investment")
    private List<InvestmentCheck> investmentCheck;

    /**
     * As a primitive, groupingId is always written, as 0 if never set, and it reads as 0 when the
     * key is missing.
     */
    @SerializedName("groupingId")
    private int groupingId;

    @SerializedName("created")
    private String created;

    public StoreProfilePost(String taskId, String storeId, String journeyPlanId, List<InvestmentCheck> investmentCheck, int groupingId, String created) {
        this.taskId = taskId;
        this.storeId = storeId;
        this.journeyPlanId = journeyPlanId;
        this.investmentCheck = investmentCheck;
        this.groupingId = groupingId;
        this.created = created;
    }

    public int getGroupingId() {
        return groupingId;
    }

    public void setGroupingId(int groupingId) {
        this.groupingId = groupingId;
    }

    public void setTaskId(String id) {
        this.taskId = id;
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

    /**
     * Null fields such as an unset journeyPlanId or created are left out of the output. Each
     * InvestmentCheck is written using its own fields and annotations.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public static StoreProfilePost fromJson(String json) {
        return new Gson().fromJson(json, StoreProfilePost.class);
    }
}
