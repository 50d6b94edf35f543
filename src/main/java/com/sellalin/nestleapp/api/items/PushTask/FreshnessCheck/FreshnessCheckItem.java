/*
 * Holds one freshness reading as three ints that Gson writes under the skuId, qty and
 * freshnessRangeId keys, as one element of a FreshnessCheckPost's item list.
 */
package com.sellalin.nestleapp.api.items.PushTask.FreshnessCheck;

import com.google.gson.annotations.SerializedName;

public class FreshnessCheckItem {

    @SerializedName("skuId")
    private int skuId;

    @SerializedName("qty")
    private int qty;

    @SerializedName("freshnessRangeId")
    private int freshnessRangeId;


    /**
     * Nothing is checked here, so zero and negative values are stored and sent as given.
     */
    public FreshnessCheckItem(int skuId, int qty, int freshnessRangeId) {
        this.skuId = skuId;
        this.qty = qty;
        this.freshnessRangeId = freshnessRangeId;
    }

    public int getSkuId() {
        return skuId;
    }

    public int getQty() {
        return qty;
    }

    public int getFreshnessRangeId() {
        return freshnessRangeId;
    }
}
