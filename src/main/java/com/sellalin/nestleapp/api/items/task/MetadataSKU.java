/*
 * Metadata attached to each Subtask: a narrower form of Metadata carrying the SKU list,
 * out-of-stock reasons, planogram, promos, reasons, competitors, competitor activity types, a
 * guideline picture and freshness ranges. Fields are bound to JSON keys by their annotations. The
 * class has only getters, so values are fixed once construction or parsing is done.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MetadataSKU {

    @SerializedName("sku")
    private List<SKUCheck> sku;

    @SerializedName("oosReason")
    private List<OosReasonStock> oosReason;

    @SerializedName("planogram")
    private Planogram planogram;

    @SerializedName("promo")
    private List<Promo> promo;

    @SerializedName("reason")
    private List<Reason> reason;

    /**
     * Elements here are Kompetitor, whereas Metadata parses the same "competitor" key into
     * Competitor. A payload's competitor entries therefore have to fit both shapes, depending on
     * which class parses them.
     */
    @SerializedName("competitor")
    private List<Kompetitor> competitor;

    @SerializedName("competitorActivityType")
    private List<KompetitorType> competitorActivityType;

    @SerializedName("guidelinePicture")
    private String guidelinePicture;

    @SerializedName("freshnessRange")
    private List<FreshnessRange> freshnessRange;

    /**
     * freshnessRange is not a parameter, so it is set only when Gson parses a "freshnessRange"
     * key. Objects built here return null from getFreshnessRange.
     */
    public MetadataSKU(List<SKUCheck> sku, List<OosReasonStock> oosReason, Planogram planogram, List<Promo> promo, List<Reason> reason, List<Kompetitor> competitor, List<KompetitorType> competitorActivityType, String guidelinePicture) {
        this.sku = sku;
        this.oosReason = oosReason;
        this.planogram = planogram;
        this.promo = promo;
        this.reason = reason;
        this.competitor = competitor;
        this.competitorActivityType = competitorActivityType;
        this.guidelinePicture = guidelinePicture;
    }

    public List<Reason> getReason() {
        return reason;
    }


    public List<SKUCheck> getSku() {
        return sku;
    }

    public List<OosReasonStock> getOosReason() {
        return oosReason;
    }

    public List<Promo> getPromo() {
        return promo;
    }

    public Planogram getPlanogram() {
        return planogram;
    }

    public List<Kompetitor> getCompetitor() {
        return competitor;
    }

    public List<KompetitorType> getCompetitorActivityType() {
        return competitorActivityType;
    }

    public String getGuidelinePicture() {
        return guidelinePicture;
    }

    public List<FreshnessRange> getFreshnessRange() {
        return freshnessRange;
    }
}
