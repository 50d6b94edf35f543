/*
 * Reply to the check-out time check and to the check-out itself; "error" holds the reason when
 * the server refuses.
 */
package com.sellalin.nestleapp.api.items.CheckIn;

import com.google.gson.annotations.SerializedName;

public class CheckOutResponse {

    @SerializedName("error")
    private String error;

    public CheckOutResponse(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
