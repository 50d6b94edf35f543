/*
 * Models one question of a dynamic form together with its answer, and moves between Gson JSON,
 * Android Parcels and the UI. Visibility is conditional: setVisibilityBasedOnRadioSelection shows
 * the question only when the radio answer to the question it depends on matches showIfAnswer.
 * Where the answer is stored depends on type: checkedRadio for radioAB, selected for multiSelect
 * and textAnswer for freeText and date. getAnswerAsString reads whichever of these matches the
 * type. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.sellalin.nestleapp.itemmodel;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComplexFormItem implements Parcelable {

    @Expose
    @SerializedName("activityId")
    private int activityId;
    @Expose
    @SerializedName("questionId")
    private int questionId;
    @Expose
    @SerializedName("showBasedOnQuestionId")
    private int showBasedOnQuestionId;
    @Expose
    @SerializedName("showIfAnswer")
    private int showIfAnswer;
    @Expose
    @SerializedName("question")
    private String question;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("options")
    private List<String> options;
    @Expose
    @SerializedName("isVisible")
    private boolean isVisible;
    /**
     * One-based index of the chosen option. getAnswerAsString reads options at checkedRadio - 1,
     * so for radioAB items this value must lie between 1 and options.size().
     */
    @Expose
    @SerializedName("checkedRadio")
    private int checkedRadio;
    @Expose
    @SerializedName("selected")
    private List<String> selected;
    @Expose
    @SerializedName("photoUrl")
    private String photoUrl;
    @Expose
    @SerializedName("textAnswer")
    private String textAnswer;
    private transient Uri imageUri;
    private transient BitmapDrawable preview;

    /**
     * Builds a question without a photo. checkedRadio, selected, textAnswer, photoUrl, preview and
     * imageUri keep their defaults of 0 or null.
     */
    public ComplexFormItem(int activityId, int questionId, int showBasedOnQuestionId, int showIfAnswer, String question, String type, List<String> options, boolean isVisible) {
        this.activityId = activityId;
        this.questionId = questionId;
        this.showBasedOnQuestionId = showBasedOnQuestionId;
        this.showIfAnswer = showIfAnswer;
        this.question = question;
        this.type = type;
        this.options = options;
        if (isVisible){
            this.isVisible = true;
        }
        else{
            this.isVisible = false;
        }
    }

    /**
     * Same as the shorter constructor, but also sets a preview drawable and a photo URL for items
     * that already have a photo.
     */
    public ComplexFormItem(int activityId, int questionId, int showBasedOnQuestionId, int showIfAnswer, String question, String type, List<String> options, boolean isVisible, BitmapDrawable preview, String photoUrl) {
        this.activityId = activityId;
        this.questionId = questionId;
        this.showBasedOnQuestionId = showBasedOnQuestionId;
        this.showIfAnswer = showIfAnswer;
        this.question = question;
        this.type = type;
        this.options = options;
        this.preview = preview;
        this.photoUrl = photoUrl;
        if (isVisible){
            this.isVisible = true;
        }
        else{
            this.isVisible = false;
        }
    }

    /**
     * Takes the id of a question whose radio answer changed and the checked value, and shows this
     * item only when both match its own dependency. For example, with showBasedOnQuestionId 5 and
     * showIfAnswer 2, the call (5, 2) makes it visible, while (5, 1) or (7, 2) hides it. A call
     * for an unrelated question therefore also hides it.
     */
    public void setVisibilityBasedOnRadioSelection(int ShowBasedOnQuestionId, int checked){
        if(this.showBasedOnQuestionId == ShowBasedOnQuestionId && this.showIfAnswer == checked){
            this.isVisible = true;
        }
        else {
            this.isVisible = false;
        }
    }
    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public List<String> getSelected() {
        return selected;
    }

    public void setSelected(List<String> selected) {
        this.selected = selected;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getShowBasedOnQuestionId() {
        return showBasedOnQuestionId;
    }

    public void setShowBasedOnQuestionId(int showBasedOnQuestionId) {
        this.showBasedOnQuestionId = showBasedOnQuestionId;
    }

    public int getShowIfAnswer() {
        return showIfAnswer;
    }

    public void setShowIfAnswer(int showIfAnswer) {
        this.showIfAnswer = showIfAnswer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setCheckedRadio(int checkedRadio) {
        this.checkedRadio = checkedRadio;
    }

    public int getCheckedRadio() {
        return checkedRadio;
    }

    public BitmapDrawable getPreview() {
        return preview;
    }

    public void setPreview(BitmapDrawable preview) {
        this.preview = preview;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getTextAnswer() {
        return textAnswer;
    }

    public void setTextAnswer(String textAnswer) {
        this.textAnswer = textAnswer;
    }

    /**
     * Turns the stored answer into text according to type. radioAB gives the option at
     * checkedRadio - 1, so checkedRadio 2 with options [Yes, No] gives No. multiSelect joins
     * selected with a comma and a space, so [A, B] gives "A, B". freeText and date (whose picker
     * stores its date in textAnswer) return textAnswer unchanged, and any other type gives an
     * empty string. type must be non-null, because equals is called on it.
     */
    public String getAnswerAsString(){
        if (type.equals("radioAB")){
            return options.get(checkedRadio-1);
        }
        else if (type.equals("multiSelect")){
            return String.join(", ", selected);
        }
        else if (type.equals("freeText") || type.equals("date")) {
            return textAnswer;
        }
        return "";
    }
    /**
     * Rebuilds items and item arrays from a Parcel through the Parcel constructor when Android
     * unparcels them.
     */
    public static final Creator<ComplexFormItem> CREATOR = new Creator<ComplexFormItem>() {
        @Override
        public ComplexFormItem createFromParcel(Parcel in) {
            return new ComplexFormItem(in);
        }

        @Override
        public ComplexFormItem[] newArray(int size) {
            return new ComplexFormItem[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. A changed or missing read
     * shifts every later field.
     */
    public ComplexFormItem(Parcel in) {
        activityId = in.readInt();
        questionId = in.readInt();
        showBasedOnQuestionId = in.readInt();
        showIfAnswer = in.readInt();
        question = in.readString();
        type = in.readString();
        options = in.createStringArrayList();
        isVisible = in.readBoolean();
        checkedRadio = in.readInt();
        selected = in.createStringArrayList();
        Bitmap previewBitmap = (Bitmap) in.readValue(Bitmap.class.getClassLoader());
        preview = previewBitmap != null ? new BitmapDrawable(previewBitmap) : null;
        photoUrl = in.readString();
        textAnswer = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * options and selected are written as string lists that may be null, and createStringArrayList
     * restores a null list as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(activityId);
        dest.writeInt(questionId);
        dest.writeInt(showBasedOnQuestionId);
        dest.writeInt(showIfAnswer);
        dest.writeString(question);
        dest.writeString(type);
        dest.writeStringList(options);
        dest.writeBoolean(isVisible);
        dest.writeInt(checkedRadio);
        dest.writeStringList(selected);
        dest.writeValue(preview != null ? preview.getBitmap() : null);
        dest.writeString(photoUrl);
        dest.writeString(textAnswer);
    }
}
