/*
 * Holds the list read from the "activationTypes" JSON key. getActivationTypes returns that same
 * list, which is null when the key is absent.
 */
package com.sellalin.nestleapp.api.items.Activation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivationTypes {

    @SerializedName("activationTypes")
    private List<ActivationType> activationTypes;

    public ActivationTypes(List<ActivationType> activationTypes) {
        this.activationTypes = activationTypes;
    }

    public List<ActivationType> getActivationTypes() {
        return activationTypes;
    }
}
