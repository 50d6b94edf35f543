/*
 * Holds a server reply whose status key is read into status, with a constructor for building one
 * directly.
 */
package com.sellalin.nestleapp.api.items.PushTask.OSFCheck;

import com.google.gson.annotations.SerializedName;

public class OSFCheckResponse {

    @SerializedName("status")
    private String status;

    public OSFCheckResponse(String status) {
        this.status = status;
    }

    public String getStatus() { return status; }
}
