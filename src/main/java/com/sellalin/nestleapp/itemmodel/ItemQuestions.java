/*
 * Holds one survey question with its type, options, validation rule and alert text, and a default
 * answer. It also holds the user's current answer state: typed text, chosen option id, an error
 * flag and an image path. Fields are public and also have getters and setters, so callers may
 * change them either way.
 */
package com.sellalin.nestleapp.itemmodel;

import com.sellalin.nestleapp.api.items.task.Option;

import java.util.List;

public class ItemQuestions {
    public String questionId;
    public String question;
    public String surveyType;
    public String inputAnswer;
    public int inputOptionId;
    public List<Option> options;
    public String validation;
    public String validationAlert;
    /**
     * Nothing in this class derives it from validation or inputAnswer; it changes only through the
     * constructor, setError or direct assignment.
     */
    public boolean error;
    public String defaultAnswer;
    public String imagePath;


    /**
     * inputOptionId and imagePath are not parameters; they start at 0 and null and are filled in
     * later through their setters.
     */
    public ItemQuestions(String questionId, String question, String surveyType, List<Option> options, String inputAnswer, String validation, String validationAlert, String defaultAnswer, boolean error) {
        this.questionId = questionId;
        this.question = question;
        this.surveyType = surveyType;
        // The options list is stored as given, not copied, so the caller and this object share it.
        this.options = options;
        this.inputAnswer = inputAnswer;
        this.validation = validation;
        this.validationAlert = validationAlert;
        this.defaultAnswer = defaultAnswer;
        this.error = error;
    }

    public void setInputAnswer(String inputAnswer) {
        this.inputAnswer = inputAnswer;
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

    public String getInputAnswer() {
        return inputAnswer;
    }

    public int getInputOptionId() {
        return inputOptionId;
    }


    public void setInputOptionId(int inputOptionId) {
        this.inputOptionId = inputOptionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setSurveyType(String surveyType) {
        this.surveyType = surveyType;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public String getValidation() {
        return validation;
    }

    public void setValidation(String validation) {
        this.validation = validation;
    }

    public String getValidationAlert() {
        return validationAlert;
    }

    public void setValidationAlert(String validationAlert) {
        this.validationAlert = validationAlert;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getDefaultAnswer() {
        return defaultAnswer;
    }

    public void setDefaultAnswer(String defaultAnswer) {
        this.defaultAnswer = defaultAnswer;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
