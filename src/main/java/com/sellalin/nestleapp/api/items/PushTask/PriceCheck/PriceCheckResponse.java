/*
 * Holds a server reply whose status key is read into status, and the constructor lets one be built
 * directly.
 */
package com.sellalin.nestleapp.api.items.PushTask.PriceCheck;

import com.google.gson.annotations.SerializedName;

public class PriceCheckResponse {

    @SerializedName("status")
    private String status;

    public PriceCheckResponse(String status) {
        this.status = status;
    }

    public String getStatus() { return status; }
}
