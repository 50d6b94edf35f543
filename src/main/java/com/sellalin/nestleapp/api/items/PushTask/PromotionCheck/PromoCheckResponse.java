/*
 * Carries the server's reply to a promotion check, whose only field is the string read from the
 * status key.
 */
package com.sellalin.nestleapp.api.items.PushTask.PromotionCheck;

import com.google.gson.annotations.SerializedName;

public class PromoCheckResponse {

    @SerializedName("status")
    private String status;

    public PromoCheckResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
