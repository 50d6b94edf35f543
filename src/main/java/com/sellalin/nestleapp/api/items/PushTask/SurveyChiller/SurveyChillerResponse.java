/*
 * Holds the "status" string of a survey chiller reply; the upload counts only when it is "ok".
 */
package com.sellalin.nestleapp.api.items.PushTask.SurveyChiller;

import com.google.gson.annotations.SerializedName;

public class SurveyChillerResponse {

    @SerializedName("status")
    private String status;

    public SurveyChillerResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
