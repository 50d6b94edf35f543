/*
 * One sales itinerary report as the server lists it back: the task id, store name and code, the
 * role and activity chosen, the answers and activity photo URLs in the shape they were sent, the
 * creation time, and the URL of the PDF the server made of the report.
 */
package com.sellalin.nestleapp.api.items.SalesItinerary;

import com.sellalin.nestleapp.api.items.PushTask.SalesItinerary.ComplexFormAnswer;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SalesItineraryItem {

    @SerializedName("taskId")
    private int taskId;

    @SerializedName("storeName")
    private String storeName;

    @SerializedName("storeCode")
    private String storeCode;

    @SerializedName("role")
    private String role;

    @SerializedName("activity")
    private String activity;

    @SerializedName("salesItinerary")
    private ArrayList<ComplexFormAnswer> salesItineraries;

    @SerializedName("activityPhotoUrl")
    private List<String> photoUrls;

    @SerializedName("created")
    private String createdAt;

    @SerializedName("pdfFile")
    private String pdfFile;

    public SalesItineraryItem(int taskId, String storeName, String storeCode, String role, String activity,
                              ArrayList<ComplexFormAnswer> salesItineraries, List<String> photoUrls, String createdAt) {
        this.taskId = taskId;
        this.storeName = storeName;
        this.storeCode = storeCode;
        this.role = role;
        this.activity = activity;
        this.salesItineraries = salesItineraries;
        this.photoUrls = photoUrls;
        this.createdAt = createdAt;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getRole() {
        return role;
    }

    public String getActivity() {
        return activity;
    }

    public ArrayList<ComplexFormAnswer> getSalesItineraries() {
        return salesItineraries;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPdfFile() {
        return pdfFile;
    }
}
