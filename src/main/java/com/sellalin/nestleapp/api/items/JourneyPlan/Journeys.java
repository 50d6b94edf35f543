/*
 * Top-level journey-plan response holding the "journeys" array as Journey objects, plus an
 * attendance flag.
 */
package com.sellalin.nestleapp.api.items.JourneyPlan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Journeys {

    /**
     * A Boolean wrapper, so it is null when the JSON omits it and also after the constructor,
     * which never sets it.
     */
    @SerializedName("attendanceStatus")
    private Boolean attendanceStatus;

    @SerializedName("journeys")
    private List<Journey> journey;


    public Journeys(List<Journey> journey) {
        this.journey = journey;
    }

    public List<Journey> getJourney() {
        return journey;
    }

    public Boolean getAttendanceStatus() {return attendanceStatus;}

}
