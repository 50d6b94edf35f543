/*
 * Request body for a store comment. The six values are set through the constructor or the setters,
 * then toJson writes them as JSON under their SerializedName keys, and fromJson reads such JSON
 * back into an object. taskId is written as a JSON number; the other ids are strings.
 */
package com.sellalin.nestleapp.api.items.PushTask.StoreComment;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class StoreCommentPost {
    @SerializedName("taskId")
    private int taskId;

    @SerializedName("journeyPlanId")
    private String journeyPlanId;

    @SerializedName("storeId")
    private String storeId;

    @SerializedName("title")
    private String title;

    @SerializedName("categoryId")
    private String categoryId;

    @SerializedName("comment")
    private String comment;

    public StoreCommentPost(int taskId, String journeyPlanId, String storeId, String title, String categoryId, String comment) {
        this.taskId = taskId;
        this.journeyPlanId = journeyPlanId;
        this.storeId = storeId;
        this.title = title;
        this.categoryId = categoryId;
        this.comment = comment;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setJourneyPlanId(String journeyPlanId) {
        this.journeyPlanId = journeyPlanId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Uses a default Gson, which leaves null fields out. A comment that was never set is absent
     * from the output rather than written as null, while taskId, a primitive, is always present.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Keys missing from the JSON leave taskId at 0 and the string fields null. Unknown keys are
     * ignored.
     */
    public static StoreCommentPost fromJson(String json) {
        return new Gson().fromJson(json, StoreCommentPost.class);
    }
}
