/*
 * Carries one set of meeting minutes to be serialized as JSON. Every field is filled by the
 * constructor and read back through getters. There are no setters, so the values cannot change
 * after construction.
 */
package com.sellalin.nestleapp.api.items.MeetingMinutes;

import com.google.gson.annotations.SerializedName;

public class MinutesMeetingPostOut {

    @SerializedName("participants")
    private String participants;
    @SerializedName("location")
    private String location;
    /**
     * meetingTypeId and shipToId are primitive ints, so they are always sent as JSON numbers and
     * can never be null.
     */
    @SerializedName("meetingTypeId")
    private int meetingTypeId;
    @SerializedName("shipToId")
    private int shipToId;
    /**
     * Written under "meetingIssueText", and meetingMentions under "meetingMentionText", so the
     * free text goes out under those keys rather than the field names.
     */
    @SerializedName("meetingIssueText")
    private String meetingIssues;
    @SerializedName("actionPlan")
    private String actionPlan;
    /**
     * Passed through as a plain string like the other text values; no date format is checked here.
     */
    @SerializedName("deadline")
    private String deadline;
    @SerializedName("meetingMentionText")
    private String meetingMentions;
    @SerializedName("photoUrl")
    private String photoUrl;
    @SerializedName("geoloc")
    private String geoloc;

    public MinutesMeetingPostOut(String participants, String location, int meetingTypeId, int shipToId,
                                 String meetingIssues, String actionPlan, String deadline, String meetingMentions, String photoUrl, String geoloc) {
        this.participants = participants;
        this.location = location;
        this.meetingTypeId = meetingTypeId;
        this.shipToId = shipToId;
        this.meetingIssues = meetingIssues;
        this.actionPlan = actionPlan;
        this.deadline = deadline;
        this.meetingMentions = meetingMentions;
        this.photoUrl = photoUrl;
        this.geoloc = geoloc;
    }

    public String getParticipants() { return participants; }

    public String getLocation() { return location; }

    public int getMeetingTypeId() { return meetingTypeId; }

    public int getShipToId() { return shipToId; }

    public String getMeetingIssues() { return meetingIssues; }

    public String getActionPlan() { return actionPlan; }

    public String getDeadline() { return deadline; }

    public String getMeetingMentions() { return meetingMentions; }

    public String getPhotoUrl() { return photoUrl; }

    public String getGeoloc() { return geoloc; }
}
