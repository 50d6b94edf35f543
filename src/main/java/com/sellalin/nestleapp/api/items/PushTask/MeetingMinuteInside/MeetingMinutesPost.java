/*
 * Gathers one meeting record for sending as JSON: participants, store, meeting type, issues,
 * action plan, deadline, mentions, photo link, journey plan, task and creation text. It is built
 * whole through the constructor, and most fields can then be changed one by one through setters
 * before toJson turns it into text. fromJson builds one back from such text. Only photoUrl,
 * journeyPlanId and taskId can be read back through getters.
 */
package com.sellalin.nestleapp.api.items.PushTask.MeetingMinuteInside;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MeetingMinutesPost {

    @SerializedName("participants")
    private String participants;

    /**
     * The Java names use underscores, but each annotation sets the camelCase key that is actually
     * written, so storeId, not store_id, appears in the JSON.
     */
    @SerializedName("storeId")
    private String store_id;

    /**
     * Being an int, this is always written, even as 0, and a missing key reads back as 0.
     */
    @SerializedName("meetingTypeId")
    private int meeting_type_id;

    @SerializedName("meetingIssueText")
    private String meeting_issues;

    @SerializedName("actionPlan")
    private String action_plan;

    @SerializedName("deadline")
    private String deadline;

    @SerializedName("meetingMentionText")
    private String meeting_mentions;

    @SerializedName("photoUrl")
    private String photoUrl;

    @SerializedName("journeyPlanId")
    private String journeyPlanId;

    @SerializedName("taskId")
    private String taskId;

    /**
     * No setter exists for created, so only the constructor or fromJson sets it.
     */
    @SerializedName("created")
    private String created;


    public MeetingMinutesPost(String participants, String store_id, int meeting_type_id, String meeting_issues, String action_plan, String deadline, String meeting_mentions, String photoUrl, String journeyPlanId, String taskId, String created){
        this.participants = participants;
        this.store_id = store_id;
        this.meeting_type_id = meeting_type_id;
        this.meeting_issues = meeting_issues;
        this.action_plan = action_plan;
        this.deadline = deadline;
        this.meeting_mentions = meeting_mentions;
        this.photoUrl = photoUrl;
        this.journeyPlanId = journeyPlanId;
        this.taskId = taskId;
        this.created = created;
    }

    public void setParticipants(String participants){
        this.participants = participants;
    }

    public void setStore_id(String store_id){
        this.store_id = store_id;
    }

    public void setMeeting_type_id(int meeting_type_id){
        this.meeting_type_id = meeting_type_id;
    }

    public void setMeeting_issues(String meeting_issues){
        this.meeting_issues = meeting_issues;
    }

    public void setAction_plan(String action_plan){
        this.action_plan = action_plan;
    }

    public void setDeadline(String deadline){
        this.deadline = deadline;
    }

    public void setMeeting_mentions(String meeting_mentions){
        this.meeting_mentions = meeting_mentions;
    }

    public void setPhotoUrl(String photoUrl){
        this.photoUrl = photoUrl;
    }

    public void setJourneyPlanId(String journeyPlanId){
        this.journeyPlanId = journeyPlanId;
    }

    public void setTaskId(String taskId){
        this.taskId = taskId;
    }

    public String getPhotoUrl(){ return photoUrl; }

    public String getJourneyPlanId() {return journeyPlanId; }

    public String getTaskId() { return taskId; }

    /**
     * Default Gson settings skip null fields, so an unset String such as photoUrl produces no key.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Gson fills the fields directly without running the constructor, so keys absent from the text
     * leave their Strings null.
     */
    public static MeetingMinutesPost fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, MeetingMinutesPost.class);
    }

}
