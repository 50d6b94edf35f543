/*
 * Holds the "status" string of a free additional display reply; the upload counts only when it is "ok".
 */
package com.sellalin.nestleapp.api.items.PushTask.FreeAdditionalDisplay;

import com.google.gson.annotations.SerializedName;

public class FreeAdditionalDisplayResponse {

    @SerializedName("status")
    private String status;

    public FreeAdditionalDisplayResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
