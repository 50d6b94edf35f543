/*
 * One survey answer: the questionId it belongs to, the free answer text and an answerOptionId kept
 * as a string. It has no JSON methods of its own. It is written as an element of StoreSurveyPost's
 * answers list, so its SerializedName keys become the keys of each entry in that array.
 */
package com.sellalin.nestleapp.api.items.PushTask.StoreSurvey;

import com.google.gson.annotations.SerializedName;

public class Answer {
    @SerializedName("questionId")
    private int questionId;

    @SerializedName("answer")
    private String answer;

    @SerializedName("answerOptionId")
    private String answerOptionId;

    public Answer(int questionId, String answer, String answerOptionId) {
        this.questionId = questionId;
        this.answer = answer;
        this.answerOptionId = answerOptionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerOptionId(String answerOptionId) {
        this.answerOptionId = answerOptionId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerOptionId() {
        return answerOptionId;
    }
}
