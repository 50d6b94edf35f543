/*
 * Reply to an attendance post. The "success" value is the text the app shows in its confirmation
 * dialog, kept as the string received.
 */
package com.sellalin.nestleapp.api.items.Attendance;

import com.google.gson.annotations.SerializedName;

public class AttendanceResponse {

    @SerializedName("success")
    private String success;

    public AttendanceResponse(String success) {
        this.success = success;
    }

    public String getSuccess() {
        return success;
    }
}
