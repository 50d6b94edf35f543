/*
 * Holds a server reply, with the status key read into the field named success and returned by
 * getSuccess.
 */
package com.sellalin.nestleapp.api.items.PushTask.MeetingMinuteInside;

import com.google.gson.annotations.SerializedName;

public class MeetingMinutesPostResponse {

    @SerializedName("status")
    private String success;

    public MeetingMinutesPostResponse(String success) {
        this.success = success;
    }

    public String getSuccess() { return success; }
}
