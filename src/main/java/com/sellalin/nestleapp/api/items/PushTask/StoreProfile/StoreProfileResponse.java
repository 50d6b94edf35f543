/*
 * Holds the "status" string of a store profile reply; the upload counts only when it is "ok".
 */
package com.sellalin.nestleapp.api.items.PushTask.StoreProfile;

import com.google.gson.annotations.SerializedName;

public class StoreProfileResponse {

    @SerializedName("status")
    private String status;

    public StoreProfileResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
