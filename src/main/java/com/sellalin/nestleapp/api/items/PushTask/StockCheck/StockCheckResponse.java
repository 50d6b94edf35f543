/*
 * Reads the server reply to a stock check. Its status key lands in the field named success, which
 * getSuccess returns.
 */
package com.sellalin.nestleapp.api.items.PushTask.StockCheck;

import com.google.gson.annotations.SerializedName;

public class StockCheckResponse {

    @SerializedName("status")
    private String success;

    public StockCheckResponse(String success) {
        this.success = success;
    }

    public String getSuccess() {
        return success;
    }
}
