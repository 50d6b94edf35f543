/*
 * Holds the "status" string of a store issue reply; the upload counts only when it is "ok".
 */
package com.sellalin.nestleapp.api.items.PushTask.StoreIssue;

import com.google.gson.annotations.SerializedName;

public class StoreIssueResponse {

    @SerializedName("status")
    private String status;

    public StoreIssueResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
