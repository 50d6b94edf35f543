/*
 * Reads a server reply whose status key lands in the field named success, and whose message key
 * lands in message.
 */
package com.sellalin.nestleapp.api.items.PushTask.FreshnessCheck;

import com.google.gson.annotations.SerializedName;

public class FreshnessCheckResponse {

    @SerializedName("status")
    private String success;

    @SerializedName("message")
    private String message;

    public String getSuccess() { return success; }

    public String getMessage() { return message; }
}
