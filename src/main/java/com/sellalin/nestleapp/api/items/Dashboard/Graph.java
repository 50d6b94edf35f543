/*
 * Chart series for the dashboard, held as raw Lists, so Gson fills them with its default element
 * types: numbers become Double and strings become String. Callers must cast the elements
 * themselves.
 */
package com.sellalin.nestleapp.api.items.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Graph {
    @SerializedName("osa")
    private List osa;

    @SerializedName("planogram")
    private List planogram;

    @SerializedName("investment")
    private List investment;

    @SerializedName("labels")
    private List labels;

    public Graph(List osa, List planogram, List investment, List labels) {
        this.osa = osa;
        this.planogram = planogram;
        this.investment = investment;
        this.labels = labels;
    }

    public List getOsa() {
        return osa;
    }

    public List getPlanogram() {
        return planogram;
    }

    public List getInvestment() {
        return investment;
    }

    public List getLabels() {
        return labels;
    }
}
