/*
 * Holds the list read from the "initiativeTypes" JSON key. getInitiativeType returns that same
 * list, which is null when the key is absent.
 */
package com.sellalin.nestleapp.api.items.Initiative;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitiativeTypes {

    @SerializedName("initiativeTypes")
    private List<InitiativeType> initiativeTypes;

    public InitiativeTypes(List<InitiativeType> initiativeTypes) {
        this.initiativeTypes = initiativeTypes;
    }

    public List<InitiativeType> getInitiativeType() {
        return initiativeTypes;
    }
}
