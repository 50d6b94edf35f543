/*
 * Holds the "status" string of a complex store survey reply; the upload counts only when it is "ok".
 */
package com.sellalin.nestleapp.api.items.PushTask.StoreSurveyComplex;

import com.google.gson.annotations.SerializedName;

public class StoreSurveyComplexResponse {

    @SerializedName("status")
    private String status;

    public StoreSurveyComplexResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
