/*
 * Records the compliance of one SKU in a rack capture: the skuId and compliance strings plus the
 * integer skuLabelId, written by Gson under the same keys. RackCapturePost sends a list of these
 * under osa.
 */
package com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask;

import com.google.gson.annotations.SerializedName;

public class Osa {

    @SerializedName("skuId")
    private String skuId;

    @SerializedName("compliance")
    private String compliance;

    @SerializedName("skuLabelId")
    private int skuLabelId;

    public Osa(String skuId, String compliance, int skuLabelId) {
        this.skuId = skuId;
        this.compliance = compliance;
        this.skuLabelId = skuLabelId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setCompliance(String compliance) {
        this.compliance = compliance;
    }

    public void setSkuLabelId(int skuLabelId) {
        this.skuLabelId = skuLabelId;
    }

    /**
     * Gives a readable form for logs: the strings are quoted, a null string appears as 'null', and
     * the int skuLabelId is printed without quotes.
     */
    @Override
    public String toString() {
        return "Osa{" +
                "skuId='" + skuId + '\'' +
                ", compliance='" + compliance + '\'' +
                ", skuLabelId=" + skuLabelId +
                '}';
    }
}
