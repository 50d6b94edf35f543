/*
 * Holds the "status" string of a rack capture reply; the upload counts only when it is "ok".
 */
package com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask;

import com.google.gson.annotations.SerializedName;

public class RackCaptureResponse {

    @SerializedName("status")
    private String status;

    public RackCaptureResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
