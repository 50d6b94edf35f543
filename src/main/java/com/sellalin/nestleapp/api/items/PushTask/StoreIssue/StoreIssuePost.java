/*
 * Request body for reporting store stock issues. Three lists of SkuAndOosReasonItem are sent under
 * the keys skuMslNotListed, skuOosInStore and skuOosInDistributor, next to the task, store and
 * journey plan ids, a poPlanDate string and a created string. The lists are filled through the
 * constructor or setters before toJson is called. toJson uses a Gson limited to Expose fields, so
 * each item contributes only skuId and oosReasonId, while fromJson uses a plain Gson.
 */
package com.sellalin.nestleapp.api.items.PushTask.StoreIssue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreIssuePost {
    @SerializedName("taskId")
    @Expose
    private String taskId;

    @SerializedName("storeId")
    @Expose
    private String storeId;

    @SerializedName("journeyPlanId")
    @Expose
    private String journeyPlanId;

    /**
     * The field name skuMslNotLister differs from its JSON key skuMslNotListed. The getter and
     * setter follow the field name, while the JSON always uses the annotated key.
     */
    @SerializedName("skuMslNotListed")
    @Expose
    private List<SkuAndOosReasonItem> skuMslNotLister;

    @SerializedName("skuOosInStore")
    @Expose
    private List<SkuAndOosReasonItem> skuOosInStore;

    @SerializedName("skuOosInDistributor")
    @Expose
    private List<SkuAndOosReasonItem> skuOosInDistributor;

    @SerializedName("poPlanDate")
    @Expose
    private String poPlanDate;

    /**
     * Reached through getCreatedAt and setCreatedAt, but always serialized under the key created.
     */
    @SerializedName("created")
    @Expose
    private String created;

    public StoreIssuePost(String taskId, String storeId, String journeyPlanId, List<SkuAndOosReasonItem> skuMslNotLister, List<SkuAndOosReasonItem> skuOosInStore, List<SkuAndOosReasonItem> skuOosInDistributor, String poPlanDate, String created) {
        this.taskId = taskId;
        this.storeId = storeId;
        this.journeyPlanId = journeyPlanId;
        this.skuMslNotLister = skuMslNotLister;
        this.skuOosInStore = skuOosInStore;
        this.skuOosInDistributor = skuOosInDistributor;
        this.poPlanDate = poPlanDate;
        this.created = created;
    }

    public String getPoPlanDate() {
        return poPlanDate;
    }

    public void setPoPlanDate(String poPlanDate) {
        this.poPlanDate = poPlanDate;
    }

    public List<SkuAndOosReasonItem> getSkuMslNotLister() {
        return skuMslNotLister;
    }

    public void setSkuMslNotLister(List<SkuAndOosReasonItem> skuMslNotLister) {
        this.skuMslNotLister = skuMslNotLister;
    }

    public List<SkuAndOosReasonItem> getSkuOosInStore() {
        return skuOosInStore;
    }

    public void setSkuOosInStore(List<SkuAndOosReasonItem> skuOosInStore) {
        this.skuOosInStore = skuOosInStore;
    }

    public List<SkuAndOosReasonItem> getSkuOosInDistributor() {
        return skuOosInDistributor;
    }

    public void setSkuOosInDistributor(List<SkuAndOosReasonItem> skuOosInDistributor) {
        this.skuOosInDistributor = skuOosInDistributor;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getJourneyPlanId() {
        return journeyPlanId;
    }

    public void setJourneyPlanId(String journeyPlanId) {
        this.journeyPlanId = journeyPlanId;
    }

    public String getCreatedAt() {
        return created;
    }

    public void setCreatedAt(String createdAt) {
        this.created = createdAt;
    }

    /**
     * A plain Gson reads every matching key whether or not it carries Expose. Because toJson
     * output has no option lists, items read back from it have null oosReasonList and skuList.
     */
    public static StoreIssuePost fromJson(String json) {
        return new Gson().fromJson(json, StoreIssuePost.class);
    }

    public String toJson() {
        // Example: an item with skuId 12 and oosReasonId 3 is written as
        // {"skuId":12,"oosReasonId":3} even when its option lists are filled. A null list or date
        // is left out, since Gson omits nulls by default.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(this);
    }
}
