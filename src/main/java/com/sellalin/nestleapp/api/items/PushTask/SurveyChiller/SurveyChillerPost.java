/*
 * Bundles the chiller survey for one store visit: the journey plan, store and task ids plus the
 * list of form answers. It converts this to and from JSON with Gson, using snake_case keys for the
 * ids and the key "survey_chillers" for the answers.
 */
package com.sellalin.nestleapp.api.items.PushTask.SurveyChiller;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurveyChillerPost {
    @SerializedName("journey_plan_id")
    private String journeyPlanId;

    @SerializedName("store_id")
    private String storeId;

    @SerializedName("task_id")
    private String taskId;

    @SerializedName("survey_chillers")
    private List<ComplexFormAnswer> complexFormAnswer;

    /**
     * Has no SerializedName, so Gson writes it under the key "totalPhoto". The constructor leaves
     * it at 0 until setTotalPhoto is called.
     */
    private int totalPhoto;

    public SurveyChillerPost(String journeyPlanId,
                             String storeId,
                             String taskId,
                             List<ComplexFormAnswer> complexFormAnswer) {
        this.journeyPlanId = journeyPlanId;
        this.storeId = storeId;
        this.taskId = taskId;
        this.complexFormAnswer = complexFormAnswer;
    }

    public String getJourneyPlanId() {
        return journeyPlanId;
    }

    public void setJourneyPlanId(String journeyPlanId) {
        this.journeyPlanId = journeyPlanId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public List<ComplexFormAnswer> getComplexFormAnswer() {
        return complexFormAnswer;
    }

    public void setComplexFormAnswer(List<ComplexFormAnswer> complexFormAnswer) {
        this.complexFormAnswer = complexFormAnswer;
    }

    public int getTotalPhoto() {
        return totalPhoto;
    }

    public void setTotalPhoto(int totalPhoto) {
        this.totalPhoto = totalPhoto;
    }

    public String toJson() {
        // Uses a plain Gson with no Expose filter, so every non-transient field is written,
        // totalPhoto included. By Gson's default, null fields are left out.
        return new Gson().toJson(this);
    }

    public static SurveyChillerPost fromJson(String json) {
        return new Gson().fromJson(json, SurveyChillerPost.class);
    }
}
