/*
 * Describes one sales-factory meeting report: region, area, distributor, meeting type, an activity
 * photo URL, the list of form answers and a creation time, sent as JSON through Gson. The answers
 * use the ComplexFormAnswer type from the sales itinerary package and are written under
 * "salesFactories". Two pairs of accessors share that one list field, so callers may use either
 * name.
 */
package com.sellalin.nestleapp.api.items.SalesFactory;

import com.sellalin.nestleapp.api.items.PushTask.SalesItinerary.ComplexFormAnswer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalesFactoryPost {
    @SerializedName("region")
    private String region;

    @SerializedName("area")
    private String area;

    @SerializedName("distributor")
    private String distributor;

    @SerializedName("meetingType")
    private String meetingType;

    /**
     * Unlike the other fields this one is package-private, so classes in this package can read or
     * set it directly. Gson serializes it the same way as the rest.
     */
    @SerializedName("activityPhotoUrl")
    String activityPhotoUrl;

    @SerializedName("salesFactories")
    private List<ComplexFormAnswer> complexFormAnswer;

    @SerializedName("created")
    private String created;

    public SalesFactoryPost(String region, String area, String distributor, String meetingType, String activityPhotoUrl, List<ComplexFormAnswer> complexFormAnswer, String created) {
        this.region = region;
        this.area = area;
        this.distributor = distributor;
        this.meetingType = meetingType;
        this.activityPhotoUrl = activityPhotoUrl;
        this.complexFormAnswer = complexFormAnswer;
        this.created = created;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDistributor() {
        return distributor;
    }

    public void setDistributor(String distributor) {
        this.distributor = distributor;
    }

    public String getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(String meetingType) {
        this.meetingType = meetingType;
    }

    public List<ComplexFormAnswer> getComplexFormAnswer() {
        return complexFormAnswer;
    }

    public void setComplexFormAnswer(List<ComplexFormAnswer> complexFormAnswer) {
        this.complexFormAnswer = complexFormAnswer;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * A second setter for the same list that setComplexFormAnswer sets. Whichever is called last
     * wins, and the JSON key is "salesFactories" either way.
     */
    public void setSalesItinerary(List<ComplexFormAnswer> complexFormAnswer) {
        this.complexFormAnswer = complexFormAnswer;
    }

    public List<ComplexFormAnswer> getSalesItinerary() {
        return complexFormAnswer;
    }

    public String getActivityPhotoUrl() {
        return activityPhotoUrl;
    }

    public void setActivityPhotoUrl(String activityPhotoUrl) {
        this.activityPhotoUrl = activityPhotoUrl;
    }

    public String toJson() {
        // Plain Gson writes every field under its SerializedName key and skips null ones. For
        // example, a null activityPhotoUrl leaves the "activityPhotoUrl" key out.
        return new Gson().toJson(this);
    }

    public static SalesFactoryPost fromJson(String json) {
        // Reads the same keys back, and Gson ignores any unknown keys in the input.
        return new Gson().fromJson(json, SalesFactoryPost.class);
    }
}
