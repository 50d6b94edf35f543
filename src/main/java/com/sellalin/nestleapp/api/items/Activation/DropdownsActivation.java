/*
 * Wraps the JSON object whose "dropdowns" key holds the activation types, so the activation
 * dropdown response can be unwrapped one level.
 */
package com.sellalin.nestleapp.api.items.Activation;

import com.google.gson.annotations.SerializedName;

public class DropdownsActivation {

    @SerializedName("dropdowns")
    private ActivationTypes dropdowns;

    public DropdownsActivation(ActivationTypes dropdowns) {
        this.dropdowns = dropdowns;
    }

    public ActivationTypes getDropdowns() {
        return dropdowns;
    }
}
