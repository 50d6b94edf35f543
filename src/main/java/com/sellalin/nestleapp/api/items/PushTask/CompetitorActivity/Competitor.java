/*
 * Describes one competitor activity entry as plain strings: the competitor and activity type, a
 * gramasi value, a start and end period, a mechanism text, a photo URL and a brand. Each field
 * maps to the JSON key of the same name and has a plain getter and setter. An entry is created
 * with one constructor call and can then be adjusted field by field. CompetitorActivityCheckPost
 * sends a list of these objects under its "competitor" key.
 */
package com.sellalin.nestleapp.api.items.PushTask.CompetitorActivity;

import com.google.gson.annotations.SerializedName;

public class Competitor {

    @SerializedName(value = "competitorId")
    private String competitorId;

    @SerializedName(value = "activityTypeId")
    private String activityTypeId;

    @SerializedName(value = "gramasi")
    private String gramasi;

    /**
     * Periods are plain strings, and nothing here checks that periodStart comes before periodEnd
     * or follows any date format.
     */
    @SerializedName(value = "periodStart")
    private String periodStart;

    @SerializedName(value = "periodEnd")
    private String periodEnd;

    @SerializedName(value = "mechanism")
    private String mechanism;

    /**
     * Holds only the URL text, unlike PhotoPost, whose photoUrl field is a RequestBody.
     */
    @SerializedName(value = "photoUrl")
    private String photoUrl;

    @SerializedName(value = "brand")
    private String brand;

    public Competitor(String competitorId, String activityTypeId, String gramasi, String periodStart, String periodEnd, String mechanism, String photoUrl, String brand) {
        this.competitorId = competitorId;
        this.activityTypeId = activityTypeId;
        this.gramasi = gramasi;
        this.periodStart = periodStart;
        this.periodEnd = periodEnd;
        this.mechanism = mechanism;
        this.photoUrl = photoUrl;
        this.brand = brand;
    }

    public void setCompetitorId(String competitorId) {
        this.competitorId = competitorId;
    }

    public void setActivityTypeId(String activityTypeId) {
        this.activityTypeId = activityTypeId;
    }

    public void setGramasi(String gramasi) {
        this.gramasi = gramasi;
    }

    public void setPeriodStart(String periodStart) {
        this.periodStart = periodStart;
    }

    public void setPeriodEnd(String periodEnd) {
        this.periodEnd = periodEnd;
    }

    public void setMechanism(String mechanism) {
        this.mechanism = mechanism;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCompetitorId() {
        return competitorId;
    }

    public String getActivityTypeId() {
        return activityTypeId;
    }

    public String getGramasi() {
        return gramasi;
    }

    public String getPeriodStart() {
        return periodStart;
    }

    public String getPeriodEnd() {
        return periodEnd;
    }

    public String getMechanism() {
        return mechanism;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getBrand() {
        return brand;
    }
}
