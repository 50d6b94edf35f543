/*
 * Reply to a meeting-minutes request that keeps the "success" value as a string exactly as
 * received, with no conversion to a boolean.
 */
package com.sellalin.nestleapp.api.items.MeetingMinutes;

import com.google.gson.annotations.SerializedName;

public class MeetingMinutesResponseOut {

    @SerializedName("success")
    private String success;

    public MeetingMinutesResponseOut(String success) {
        this.success = success;
    }

    public String getSuccess() {
        return success;
    }
}
