/*
 * Package entry from a fraud list reply. With no constructor, Gson fills packageName and status
 * directly, and the getters only read them.
 */
package com.sellalin.nestleapp.api.items.Fraud;

import com.google.gson.annotations.SerializedName;

public class FraudPackages {

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("status")
    private String status;

    public String getPackageName() {
        return packageName;
    }

    public String getStatus() {
        return status;
    }
}
