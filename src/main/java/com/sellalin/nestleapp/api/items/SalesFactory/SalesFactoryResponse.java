/*
 * Wraps a server reply whose "status" value is read into the field named success and returned by
 * getSuccess.
 */
package com.sellalin.nestleapp.api.items.SalesFactory;

import com.google.gson.annotations.SerializedName;

public class SalesFactoryResponse {
    @SerializedName("status")
    private String success;

    public SalesFactoryResponse(String success) {
        this.success = success;
    }

    public String getSuccess() {
        return success;
    }
}
