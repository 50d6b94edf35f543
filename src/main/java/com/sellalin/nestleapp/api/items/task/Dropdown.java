/*
 * Holds three lists of id-and-name choices, read from JSON under "meetingTypes", "meetingIssues"
 * and "delegations". Each list is reachable only through its getter.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Dropdown {
    @SerializedName("meetingTypes")
    private List<DropdownValue> meetingTypes;

    @SerializedName("meetingIssues")
    private List<DropdownValue> meetingIssues;

    @SerializedName("delegations")
    private List<DropdownValue> delegations;

    public Dropdown(
            List<DropdownValue> meetingTypes,
            List<DropdownValue> meetingIssues,
            List<DropdownValue> delegations
    ) {
        this.meetingTypes = meetingTypes;
        this.meetingIssues = meetingIssues;
        this.delegations = delegations;
    }

    /**
     * If a key is missing from the JSON, its list stays null rather than empty, so callers need a
     * null check before iterating.
     */
    public List<DropdownValue> getMeetingTypes() {
        return meetingTypes;
    }

    public List<DropdownValue> getMeetingIssues() {
        return meetingIssues;
    }

    public List<DropdownValue> getDelegations() {
        return delegations;
    }
}
