/*
 * Holds one brand's planogram figures for a rack capture: brandId and competitorId ints, a
 * compliance string, float score and percentage, and an int facing, each written by Gson under its
 * own field name. RackCapturePost sends a list of these under planogram.
 */
package com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask;

import com.google.gson.annotations.SerializedName;

public class Planogram {

    @SerializedName("brandId")
    private int brandId;

    @SerializedName("competitorId")
    private int competitorId;

    @SerializedName("compliance")
    private String compliance;

    @SerializedName("score")
    private float score;

    @SerializedName("percentage")
    private float percentage;

    @SerializedName("facing")
    private int facing;

    /**
     * No range checks are made, so score and percentage are sent exactly as given, and an unset id
     * is sent as 0 instead of being left out of the JSON.
     */
    public Planogram(int brandId, int competitorId, String compliance, float score, float percentage, int facing) {
        this.brandId = brandId;
        this.competitorId = competitorId;
        this.compliance = compliance;
        this.score = score;
        this.percentage = percentage;
        this.facing = facing;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setCompetitorId(int competitorId) {
        this.competitorId = competitorId;
    }

    public void setCompliance(String compliance) {
        this.compliance = compliance;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }
}
