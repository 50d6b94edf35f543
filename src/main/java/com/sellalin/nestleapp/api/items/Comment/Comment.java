/*
 * Store comment record that Gson reads from JSON and exposes through getters only. Every field is
 * a string except storeCommentId, which is an int.
 */
package com.sellalin.nestleapp.api.items.Comment;

import com.google.gson.annotations.SerializedName;

public class Comment {
    @SerializedName("title")
    private String title;

    @SerializedName("category")
    private String category;

    @SerializedName("comment")
    private String comment;

    @SerializedName("replied")
    private String replied;

    /**
     * If the JSON lacks storeCommentId, Gson leaves the int at 0, so a 0 cannot be told apart from
     * a missing id.
     */
    @SerializedName("storeCommentId")
    private int storeCommentId;

    @SerializedName("salesExecutive")
    private String salesExecutive;

    @SerializedName("time")
    private String time;

    public Comment(String title, String category, String comment, String replied, int storeCommentId, String salesExecutive, String time) {
        this.title = title;
        this.category = category;
        this.comment = comment;
        this.replied = replied;
        this.storeCommentId = storeCommentId;
        this.salesExecutive = salesExecutive;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getComment() {
        return comment;
    }

    /**
     * replied is kept as the string the server sends; this class does not turn it into a boolean.
     */
    public String getReplied() {
        return replied;
    }

    public int getStoreCommentId() {
        return storeCommentId;
    }

    public String getSalesExecutive() {
        return salesExecutive;
    }

    public String getTime() {
        return time;
    }
}
