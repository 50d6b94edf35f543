/*
 * One answered question of a complex form: the question text, the answer as a string (for image
 * and file questions the uploaded file's URL) and the question type, such as "divider", "image",
 * "filePicker" or a text type. Sales itinerary and sales factory posts send lists of these, and
 * their histories return them in the same shape.
 */
package com.sellalin.nestleapp.api.items.PushTask.SalesItinerary;

import com.google.gson.annotations.SerializedName;

public class ComplexFormAnswer {

    @SerializedName("question")
    private String question;

    @SerializedName("answer")
    private String answer;

    @SerializedName("type")
    private String type;

    public ComplexFormAnswer(String question, String answer, String type) {
        this.question = question;
        this.answer = answer;
        this.type = type;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getType() {
        return type;
    }
}
