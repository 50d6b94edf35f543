/*
 * Builds the request body for a sales itinerary task: ids, role, activity, a created string, the
 * ComplexFormAnswer list sent under salesItinerary, and the activity photo URLs. URLs are added
 * one at a time through addUploadedPhoto. totalPhoto is a separately set count, and nothing here
 * compares it with the list.
 */
package com.sellalin.nestleapp.api.items.PushTask.SalesItinerary;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SalesItineraryPost {

    /**
     * Starts as an empty ArrayList, so addUploadedPhoto works right after construction; the
     * constructor does not touch it. The class has no no-arg constructor, so fromJson may skip
     * this initializer, leaving the list null when the key is missing.
     */
    @SerializedName("activityPhotoUrl")
    List<String> activityPhotoUrl = new ArrayList<>();

    @SerializedName("taskId")
    private String taskId;

    @SerializedName("storeId")
    private String storeId;

    @SerializedName("journeyPlanId")
    private String journeyPlanId;

    @SerializedName("role")
    private String role;

    @SerializedName("activity")
    private String activity;

    /**
     * Has no SerializedName, but Gson still writes it as totalPhoto because every non-transient
     * field is included.
     */
    private int totalPhoto;

    /**
     * The field name differs from its JSON key; the accessors getSalesItinerary and
     * setSalesItinerary follow the key.
     */
    @SerializedName("salesItinerary")
    private List<ComplexFormAnswer> complexFormAnswer;

    @SerializedName("created")
    private String created;

    public SalesItineraryPost(String taskId, String storeId, String journeyPlanId, String role, String activity, int totalPhoto, List<ComplexFormAnswer> complexFormAnswer, String created) {
        this.taskId = taskId;
        this.storeId = storeId;
        this.journeyPlanId = journeyPlanId;
        this.role = role;
        this.activity = activity;
        this.totalPhoto = totalPhoto;
        this.complexFormAnswer = complexFormAnswer;
        this.created = created;
    }

    public void setSalesItinerary(List<ComplexFormAnswer> complexFormAnswer) {
        this.complexFormAnswer = complexFormAnswer;
    }

    public List<ComplexFormAnswer> getSalesItinerary() {
        return this.complexFormAnswer;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getJourneyPlanId() {
        return journeyPlanId;
    }

    public void setJourneyPlanId(String journeyPlanId) {
        this.journeyPlanId = journeyPlanId;
    }

    public List<String> getActivityPhotoUrl() {
        return activityPhotoUrl;
    }

    /**
     * Replaces the list by reference; after an immutable or null list is set, addUploadedPhoto
     * throws.
     */
    public void setActivityPhotoUrl(List<String> activityPhotoUrl) {
        this.activityPhotoUrl = activityPhotoUrl;
    }

    public int getTotalPhoto() {
        return totalPhoto;
    }

    public void setTotalPhoto(int totalPhoto) {
        this.totalPhoto = totalPhoto;
    }

    public void addUploadedPhoto(String photoUrl) {
        this.activityPhotoUrl.add(photoUrl);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static SalesItineraryPost fromJson(String json) {
        return new Gson().fromJson(json, SalesItineraryPost.class);
    }
}
