/*
 * Wraps the JSON object whose "dropdowns" key holds an InitiativeTypes value, so the initiative
 * dropdown response can be unwrapped one level.
 */
package com.sellalin.nestleapp.api.items.Initiative;

import com.google.gson.annotations.SerializedName;

public class DropdownsInitiative {

    @SerializedName("dropdowns")
    private InitiativeTypes dropdowns;

    public DropdownsInitiative(InitiativeTypes dropdowns) {
        this.dropdowns = dropdowns;
    }

    public InitiativeTypes getDropdowns() {
        return dropdowns;
    }
}
