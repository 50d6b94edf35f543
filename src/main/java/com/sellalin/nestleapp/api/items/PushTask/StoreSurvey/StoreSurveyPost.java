/*
 * Request body for a completed store survey: task, survey, store and journey plan ids, a list of
 * Answer entries and a created string. toJson writes it with a default Gson, nesting each Answer
 * as an object with questionId, answer and answerOptionId, and fromJson rebuilds the whole tree
 * from such JSON.
 */
package com.sellalin.nestleapp.api.items.PushTask.StoreSurvey;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreSurveyPost {
    @SerializedName("taskId")
    private String taskId;

    @SerializedName("surveyId")
    private String surveyId;

    @SerializedName("storeId")
    private String storeId;

    @SerializedName("journeyPlanId")
    private String journeyPlanId;

    /**
     * A null list is left out of the JSON entirely, while an empty list is written as []. Two
     * answers give "answers":[{...},{...}].
     */
    @SerializedName("answers")
    private List<Answer> answers;

    @SerializedName("created")
    private String created;

    /**
     * The answers list is stored by reference. Later changes to the caller's list therefore appear
     * in the next toJson output.
     */
    public StoreSurveyPost(String taskId, String surveyId, String storeId, String journeyPlanId, List<Answer> answers, String created) {
        this.taskId = taskId;
        this.surveyId = surveyId;
        this.storeId = storeId;
        this.journeyPlanId = journeyPlanId;
        this.answers = answers;
        this.created = created;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setJourneyPlanId(String journeyPlanId) {
        this.journeyPlanId = journeyPlanId;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public String getJourneyPlanId() {
        return journeyPlanId;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Missing keys leave the id strings, created and answers null. In particular, answers is not
     * set to an empty list.
     */
    public static StoreSurveyPost fromJson(String json) {
        return new Gson().fromJson(json, StoreSurveyPost.class);
    }
}
