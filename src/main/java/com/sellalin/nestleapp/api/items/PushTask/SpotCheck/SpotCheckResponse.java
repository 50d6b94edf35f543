/*
 * Holds the "status" string of a spot check reply; the push counts only when it is "ok", in any letter case.
 */
package com.sellalin.nestleapp.api.items.PushTask.SpotCheck;

import com.google.gson.annotations.SerializedName;

public class SpotCheckResponse {

    @SerializedName("status")
    private String status;

    public SpotCheckResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
