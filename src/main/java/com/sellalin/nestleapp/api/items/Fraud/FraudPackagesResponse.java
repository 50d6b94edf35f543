/*
 * Reply holding the server's package list under "data"; each entry names a package and whether
 * it is blacklisted or whitelisted.
 */
package com.sellalin.nestleapp.api.items.Fraud;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FraudPackagesResponse {

    @SerializedName("data")
    private List<FraudPackages> data;

    public FraudPackagesResponse(List<FraudPackages> data) {
        this.data = data;
    }

    public List<FraudPackages> getData() {
        return data;
    }
}
