/*
 * Reply to a check-in post. The "success" value is the text the app shows in its confirmation
 * dialog, kept as the string received.
 */
package com.sellalin.nestleapp.api.items.CheckIn;

import com.google.gson.annotations.SerializedName;

public class CheckInResponse {

    @SerializedName("success")
    private String success;

    public CheckInResponse(String success) {
        this.success = success;
    }

    public String getSuccess() {
        return success;
    }
}
