/*
 * Holds the "status" string of a back-to-store reply, filled by Gson or the constructor and read
 * through getStatus.
 */
package com.sellalin.nestleapp.api.items.PushTask.BackToStore;

import com.google.gson.annotations.SerializedName;

public class BackToStoreResponse {

    @SerializedName("status")
    private String status;

    public BackToStoreResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

}
