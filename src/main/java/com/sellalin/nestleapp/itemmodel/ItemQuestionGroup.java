/*
 * Groups a titled list of Question objects, mapped from JSON through Gson with the keys groupTitle
 * and questions, both marked Expose. It is Parcelable: the title is written first and the list
 * second, and the Parcel constructor reads them back in that order.
 */
package com.sellalin.nestleapp.itemmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.sellalin.nestleapp.api.items.task.Question;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemQuestionGroup implements Parcelable {
    @SerializedName("groupTitle")
    @Expose
    public String groupTitle;

    @SerializedName("questions")
    @Expose
    public ArrayList<Question> questionList;

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show through
     * questionList.
     */
    public ItemQuestionGroup(String groupTitle, ArrayList<Question> questionList) {
        this.groupTitle = groupTitle;
        this.questionList = questionList;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public ArrayList<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<Question> questionList) {
        this.questionList = questionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupTitle);
        dest.writeList(this.questionList);
    }

    /**
     * A fresh ArrayList is created before readList fills it, using Question's class loader to
     * rebuild each element. Because readList appends, the new list must start empty.
     */
    protected ItemQuestionGroup(Parcel in) {
        this.groupTitle = in.readString();
        this.questionList = new ArrayList<Question>();
        in.readList(this.questionList,Question.class.getClassLoader());
    }

    public static final Parcelable.Creator<ItemQuestionGroup> CREATOR = new Parcelable.Creator<ItemQuestionGroup>() {
        @Override
        public ItemQuestionGroup createFromParcel(Parcel source) {
            return new ItemQuestionGroup(source);
        }

        @Override
        public ItemQuestionGroup[] newArray(int size) {
            return new ItemQuestionGroup[size];
        }
    };
}
