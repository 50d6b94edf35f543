/*
 * Holds the answers to a complex store survey: the task, store and journey plan ids, the question
 * groups and a creation time. It turns them into JSON for sending and back again. toJson writes
 * only fields that carry Expose, which here is every field, under their SerializedName keys.
 * fromJson uses a plain Gson, so it reads the same keys without the Expose filter.
 */
package com.sellalin.nestleapp.api.items.PushTask.StoreSurveyComplex;

import com.sellalin.nestleapp.itemmodel.ItemQuestionGroup;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreSurveyComplexPost {
    @Expose
    @SerializedName("taskId")
    private String taskId;

    @Expose
    @SerializedName("storeId")
    private String storeId;

    @Expose
    @SerializedName("journeyPlanId")
    private String journeyPlanId;

    @Expose
    @SerializedName("questionGroup")
    private List<ItemQuestionGroup> questionGroup;

    @Expose
    @SerializedName("created")
    private String created;

    public StoreSurveyComplexPost(String taskId, String storeId, String journeyPlanId, List<ItemQuestionGroup> questionGroup, String created) {
        this.taskId = taskId;
        this.storeId = storeId;
        this.journeyPlanId = journeyPlanId;
        this.questionGroup = questionGroup;
        this.created = created;
    }

    public List<ItemQuestionGroup> getQuestionGroup() {
        return questionGroup;
    }

    public void setQuestionGroup(List<ItemQuestionGroup> questionGroup) {
        this.questionGroup = questionGroup;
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

    /**
     * Returns the field that is serialized under "created", so this getter's name differs from the
     * JSON key.
     */
    public String getCreatedAt() {
        return created;
    }

    public void setCreatedAt(String createdAt) {
        this.created = createdAt;
    }

    public String toJson() {
        // Builds a new Gson on every call. Without excludeFieldsWithoutExposeAnnotation, any field
        // added later without Expose would also be written.
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(this);
    }

    public static StoreSurveyComplexPost fromJson(String json) {
        // Gson returns null for a null or empty string, and otherwise fills the fields by matching
        // their key names.
        return new Gson().fromJson(json, StoreSurveyComplexPost.class);
    }
}
