/*
 * Carries the server's reply to a sales itinerary post; the status key's value is stored in
 * success and returned by getSuccess.
 */
package com.sellalin.nestleapp.api.items.PushTask.SalesItinerary;

import com.google.gson.annotations.SerializedName;

public class SalesItineraryResponse {

    @SerializedName("status")
    private String success;

    public SalesItineraryResponse(String success) {
        this.success = success;
    }

    public String getSuccess() {
        return success;
    }
}
