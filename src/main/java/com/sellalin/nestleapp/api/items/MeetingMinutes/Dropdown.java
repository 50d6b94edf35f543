/*
 * Groups the four option lists for the meeting-minutes form. Each list is read from its own JSON
 * key and returned unchanged by its getter, so it is null whenever that key is missing.
 */
package com.sellalin.nestleapp.api.items.MeetingMinutes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Dropdown {
    @SerializedName("meetingTypes")
    private List<MeetingTypes> meetingTypes;
    @SerializedName("meetingIssues")
    private List<MeetingIssues> meetingIssues;
    @SerializedName("delegations")
    private List<Delegations> delegations;
    /**
     * Read from the singular key "distributor", even though the field and its getter use the
     * plural name.
     */
    @SerializedName("distributor")
    private List<Distributor> distributors;

    public Dropdown(List<MeetingTypes> meetingTypes, List<MeetingIssues> meetingIssues, List<Delegations> delegations, List<Distributor> distributors) {
        this.meetingTypes = meetingTypes;
        this.meetingIssues = meetingIssues;
        this.delegations = delegations;
        this.distributors = distributors;
    }

    public List<MeetingTypes> getMeetingTypes() { return meetingTypes; }

    public List<MeetingIssues> getMeetingIssues() {return meetingIssues;}

    public List<Delegations> getDelegations() { return delegations; }

    public List<Distributor> getDistributors() { return distributors; }
}
