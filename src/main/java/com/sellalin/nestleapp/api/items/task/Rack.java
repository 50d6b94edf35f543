/*
 * One SKU entry of MetadataRack's "sku" list, with id, name, skuCode and a single label string
 * from the "IRLabel" key. SKUCheck, by contrast, carries a list of labels.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

public class Rack {

    @SerializedName("skuId")
    private String skuId;

    @SerializedName("name")
    private String name;

    @SerializedName("IRLabel")
    private String IRLabel;

    @SerializedName("skuCode")
    private String skuCode;

    public Rack(String skuId, String name, String IRLabel, String skuCode) {
        this.skuId = skuId;
        this.name = name;
        this.IRLabel = IRLabel;
        this.skuCode = skuCode;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getName() {
        return name;
    }


    public String getIRLabel() {
        return IRLabel;
    }

    public String getSkuCode() {
        return skuCode;
    }
}
