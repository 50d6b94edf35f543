/*
 * Links a SKU id to a grammage text and a label, all read from and written to JSON under the same
 * names. The constructor and setters let code build entries or change them after Gson fills them.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

public class GrammageMappingOCR {
    @SerializedName("skuId")
    private int skuId;

    @SerializedName("grammage")
    private String grammage;

    @SerializedName("label")
    private String label;

    public GrammageMappingOCR(int skuId, String grammage, String label) {
        this.skuId = skuId;
        this.grammage = grammage;
        this.label = label;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public String getGrammage() {
        return grammage;
    }

    public void setGrammage(String grammage) {
        this.grammage = grammage;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
