/*
 * Builds the request body for a promotion check: the task, store and journey plan ids, a created
 * string, and the list of PromoCheckItem entries under the promo key. toJson and fromJson each
 * create a new default Gson, so the JSON keys come from the SerializedName annotations and a round
 * trip keeps every field.
 */
package com.sellalin.nestleapp.api.items.PushTask.PromotionCheck;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PromoCheckPost {

    @SerializedName("taskId")
    private String taskId;

    @SerializedName("storeId")
    private String storeId;

    @SerializedName("journeyPlanId")
    private String journeyPlanId;

    @SerializedName("promo")
    private List<PromoCheckItem> promo;

    @SerializedName("created")
    private String created;

    public PromoCheckPost(String taskId, String storeId, String journeyPlanId, List<PromoCheckItem> promo, String created) {
        this.taskId = taskId;
        this.storeId = storeId;
        this.journeyPlanId = journeyPlanId;
        this.promo = promo;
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

    public void setPromo(List<PromoCheckItem> promo) {
        this.promo = promo;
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

    public List<PromoCheckItem> getPromo() {
        return promo;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * created has no getter, so after parsing it can only be seen again through toJson.
     */
    public static PromoCheckPost fromJson(String json) {
        return new Gson().fromJson(json, PromoCheckPost.class);
    }

}
