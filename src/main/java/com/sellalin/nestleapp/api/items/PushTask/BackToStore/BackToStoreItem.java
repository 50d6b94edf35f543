/*
 * Carries one back-to-store submission: the task, store, journey plan, role and activity type IDs,
 * free-text finding, action plan and summary, a list of photo URLs and a photos count. The
 * constructor sets every field, and afterwards only the URL list and the count can change. toJson
 * and fromJson round-trip the whole object through a default Gson. That Gson does not apply the
 * @Expose mark on created, so every non-null field is written, created included.
 */
package com.sellalin.nestleapp.api.items.PushTask.BackToStore;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BackToStoreItem {

    @SerializedName(value = "taskId")
    private String taskId;

    @SerializedName(value = "storeId")
    private String storeId;

    @SerializedName(value = "journeyPlanId")
    private String journeyPlanId;

    @SerializedName(value = "photoUrls")
    private ArrayList<String> photoUrls;

    @SerializedName(value = "roleId")
    private String roleId;

    @SerializedName(value = "activityTypeId")
    private String activityTypeId;

    @SerializedName(value = "finding")
    private String finding;

    @SerializedName(value = "actionPlan")
    private String actionPlan;

    @SerializedName(value = "activitySummary")
    private String activitySummary;

    /**
     * Stored apart from photoUrls, and nothing here ties it to the list size; appendPhotoUrls
     * leaves it unchanged.
     */
    @SerializedName(value = "photos")
    private int photos;

    @Expose
    @SerializedName(value = "created")
    private String created;


    public BackToStoreItem(String taskId, String storeId, String journeyPlanId, ArrayList<String> photoUrls,
                           String roleId, String activityTypeId, String finding, String actionPlan, String activitySummary, int photos, String created) {
        this.taskId = taskId;
        this.storeId = storeId;
        this.journeyPlanId = journeyPlanId;
        this.photoUrls = photoUrls;
        this.roleId = roleId;
        this.activityTypeId = activityTypeId;
        this.finding = finding;
        this.actionPlan = actionPlan;
        this.activitySummary = activitySummary;
        this.photos = photos;
        this.created = created;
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
     * Returns the stored ArrayList itself, not a copy, so changes made through the returned list
     * show up in this item.
     */
    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public void setPhotoUrls(ArrayList<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    /**
     * Adds to the existing list in place, so photoUrls must already be non-null: either the
     * constructor got a list, or the JSON given to fromJson held photoUrls.
     */
    public void appendPhotoUrls(String photoUrl) {
        this.photoUrls.add(photoUrl);
    }

    public String getRoleId() {
        return roleId;
    }

    public String getActivityTypeId() {
        return activityTypeId;
    }

    public String getFinding() {
        return finding;
    }

    public String getActionPlan() {
        return actionPlan;
    }

    public String getActivitySummary() {
        return activitySummary;
    }

    public int getPhotos() {
        return photos;
    }

    public void setPhotos(int photos) {
        this.photos = photos;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static BackToStoreItem fromJson(String data) {
        return new Gson().fromJson(data, BackToStoreItem.class);
    }

}
