/*
 * Reads the server reply to an investment check. Its status key lands in the field named success,
 * which getSuccess returns.
 */
package com.sellalin.nestleapp.api.items.PushTask.StockInvestment;

import com.google.gson.annotations.SerializedName;

public class StockInvestmentCheckResponse {

    @SerializedName("status")
    private String success;

    public StockInvestmentCheckResponse(String success) {
        this.success = success;
    }

    public String getSuccess() {
        return success;
    }
}
