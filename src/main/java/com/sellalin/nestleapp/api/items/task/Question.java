/*
 * One survey question: its id, text, survey type ("freeText", "floatingFreeText", "number" or
 * "image"), options, validation rule with its alert text, default answer, and the answer the user
 * gives, which the survey screens write back into it. The JSON fields carry Expose, since the
 * complex survey post writes only exposed fields; photoTaken is the captured picture shown on the
 * question's button and is never part of the JSON. It is Parcelable, so question groups can be
 * saved with the screen state.
 */
package com.sellalin.nestleapp.api.items.task;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Question implements Parcelable {

    @Expose
    @SerializedName("questionId")
    private String questionId;

    @Expose
    @SerializedName("question")
    private String question;

    @Expose
    @SerializedName("surveyType")
    private String surveyType;

    @Expose
    @SerializedName("options")
    private List<Option> options;

    @Expose
    @SerializedName("validation")
    private String validation;

    @Expose
    @SerializedName("validationAlert")
    private String validationAlert;

    @Expose
    @SerializedName("defaultAnswer")
    private String defaultAnswer;

    @Expose
    @SerializedName("answer")
    private String answer;

    private transient Bitmap photoTaken;

    public Question(String questionId, String question, String surveyType, List<Option> options, String validation,
                    String validationAlert, String defaultAnswer, String answer) {
        this.questionId = questionId;
        this.question = question;
        this.surveyType = surveyType;
        this.options = options;
        this.validation = validation;
        this.validationAlert = validationAlert;
        this.defaultAnswer = defaultAnswer;
        this.answer = answer;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestion() {
        return question;
    }

    public String getSurveyType() {
        return surveyType;
    }

    public List<Option> getOptions() {
        return options;
    }

    public String getValidation() {
        return validation;
    }

    public String getValidationAlert() {
        return validationAlert;
    }

    public String getDefaultAnswer() {
        return defaultAnswer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Bitmap getPhotoTaken() {
        return photoTaken;
    }

    public void setPhotoTaken(Bitmap photoTaken) {
        this.photoTaken = photoTaken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Options are written as a count (-1 for none) followed by each option's id and text, since
     * Option itself is not Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionId);
        dest.writeString(question);
        dest.writeString(surveyType);
        if (options == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(options.size());
            for (Option option : options) {
                dest.writeInt(option.optionId);
                dest.writeString(option.text);
            }
        }
        dest.writeString(validation);
        dest.writeString(validationAlert);
        dest.writeString(defaultAnswer);
        dest.writeString(answer);
        dest.writeParcelable(photoTaken, flags);
    }

    protected Question(Parcel in) {
        questionId = in.readString();
        question = in.readString();
        surveyType = in.readString();
        int optionCount = in.readInt();
        if (optionCount >= 0) {
            options = new ArrayList<>();
            for (int i = 0; i < optionCount; i++) {
                options.add(new Option(in.readInt(), in.readString()));
            }
        }
        validation = in.readString();
        validationAlert = in.readString();
        defaultAnswer = in.readString();
        answer = in.readString();
        photoTaken = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        public Question createFromParcel(Parcel source) {
            return new Question(source);
        }

        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
