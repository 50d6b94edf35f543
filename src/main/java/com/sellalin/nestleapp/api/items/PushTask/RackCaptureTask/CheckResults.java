/*
 * Pairs a sku string with a result string under the sku and result keys. It has setters but no
 * getters, so its values are read back only through JSON.
 */
package com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask;

import com.google.gson.annotations.SerializedName;

public class CheckResults {

    @SerializedName("sku")
    private String sku;

    @SerializedName("result")
    private String result;

    public CheckResults(String sku, String result) {
        this.sku = sku;
        this.result = result;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
