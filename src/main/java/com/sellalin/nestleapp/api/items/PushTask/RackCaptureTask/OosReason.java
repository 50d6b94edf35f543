/*
 * Pairs a skuId with an oosReasonId, both strings, for Gson output under those same keys;
 * RackCapturePost sends a list of these in its oosReason field.
 */
package com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask;

import com.google.gson.annotations.SerializedName;

public class OosReason {

    @SerializedName("skuId")
    private String skuId;

    @SerializedName("oosReasonId")
    private String oosReasonId;


    public OosReason(String skuId, String oosReasonId) {
        this.skuId = skuId;
        this.oosReasonId = oosReasonId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setOosReasonId(String oosReasonId) {
        this.oosReasonId = oosReasonId;
    }
}
