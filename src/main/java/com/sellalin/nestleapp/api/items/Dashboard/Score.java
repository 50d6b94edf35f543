/*
 * Three whole-number scores from the dashboard reply, under the osa, planogram and investment
 * keys, which match the series names in Graph. A missing key leaves its score at 0.
 */
package com.sellalin.nestleapp.api.items.Dashboard;

import com.google.gson.annotations.SerializedName;

public class Score {
    @SerializedName("osa")
    private int osa;

    @SerializedName("planogram")
    private int planogram;

    @SerializedName("investment")
    private int investment;

    public Score(int osa, int planogram, int investment) {
        this.osa = osa;
        this.planogram = planogram;
        this.investment = investment;
    }

    public int getOsa() {
        return osa;
    }

    public int getPlanogram() {
        return planogram;
    }

    public int getInvestment() {
        return investment;
    }
}
