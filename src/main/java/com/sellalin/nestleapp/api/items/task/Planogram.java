/*
 * Planogram data that Gson parses from a "planogram" object: brand entries, competitors both as
 * plain strings and as Competitor objects, and every SKU name listed under "allSKU". The class has
 * only getters after construction.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Planogram {

    @SerializedName("brands")
    private List<Brand> brands;

    @SerializedName("competitors")
    private List<String> competitors;

    @SerializedName("competitorList")
    private List<Competitor> competitorList;

    /**
     * The Java name skus maps to the JSON key "allSKU"; renaming that key in the payload leaves
     * this list null.
     */
    @SerializedName("allSKU")
    private List<String> skus;

    public Planogram(List<Brand> brands, List<String> competitors, List<Competitor> competitorList, List<String> skus) {
        this.brands = brands;
        this.competitors = competitors;
        this.competitorList = competitorList;
        this.skus = skus;
    }

    public List<String> getSkus() {
        return skus;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public List<String> getCompetitors() {
        return competitors;
    }

    public List<Competitor> getCompetitorList() {
        return competitorList;
    }
}
