/*
 * Holds the single value read from the JSON key status. With no setter, it stays fixed once the
 * constructor or Gson has built the object.
 */
package com.sellalin.nestleapp.api.items.PushTask.StoreComment;

import com.google.gson.annotations.SerializedName;

public class StoreCommentResponse {
    @SerializedName("status")
    private String status;

    public StoreCommentResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
