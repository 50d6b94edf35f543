/*
 * Holds the "status" string of an SKU check reply; the push counts only when it is "ok", in any letter case.
 */
package com.sellalin.nestleapp.api.items.PushTask.SkuCheck;

import com.google.gson.annotations.SerializedName;

public class SkuCheckResponse {

    @SerializedName("status")
    private String status;

    public SkuCheckResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
