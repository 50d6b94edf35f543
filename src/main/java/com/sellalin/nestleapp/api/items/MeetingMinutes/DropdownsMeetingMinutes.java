/*
 * Unwraps one level of JSON: the "dropdowns" key holds the Dropdown with the meeting-minutes
 * option lists.
 */
package com.sellalin.nestleapp.api.items.MeetingMinutes;

import com.google.gson.annotations.SerializedName;

public class DropdownsMeetingMinutes {
    @SerializedName("dropdowns")
    private Dropdown dropdowns;

    public DropdownsMeetingMinutes(Dropdown dropdowns) { this.dropdowns = dropdowns; }

    public Dropdown getDropdowns() { return dropdowns; }
}
