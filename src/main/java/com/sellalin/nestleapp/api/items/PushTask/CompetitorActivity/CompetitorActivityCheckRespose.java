/*
 * Holds the "status" string of a competitor activity check reply, set by the constructor or by
 * Gson and read through getStatus.
 */
package com.sellalin.nestleapp.api.items.PushTask.CompetitorActivity;

import com.google.gson.annotations.SerializedName;

public class CompetitorActivityCheckRespose {

    @SerializedName("status")
    private String status;

    public CompetitorActivityCheckRespose(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

}
