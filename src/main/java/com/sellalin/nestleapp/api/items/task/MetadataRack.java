/*
 * Metadata for rack tasks. Gson maps "sku" to Rack entries, "oosReason" to stock reasons, and
 * "planogram" to a plain string rather than the Planogram object that MetadataSKU uses.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MetadataRack {

    @SerializedName("sku")
    private List<Rack> sku;

    @SerializedName("oosReason")
    private List<OosReasonStock> oosReason;

    public MetadataRack(List<Rack> sku, List<OosReasonStock> oosReason, String planogram) {
        this.sku = sku;
        this.oosReason = oosReason;
        this.planogram = planogram;
    }

    public List<Rack> getSku() {
        return sku;
    }

    public List<OosReasonStock> getOosReason() {
        return oosReason;
    }

    public String getPlanogram() {
        return planogram;
    }

    @SerializedName("planogram")
    private String planogram;


}
