/*
 * Describes one SKU entry of an OSF check as three Strings, the SKU id, batch code and photo link,
 * written under the keys their annotations give. OSFCheckPost sends a list of these under its sku
 * key.
 */
package com.sellalin.nestleapp.api.items.PushTask.OSFCheck;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class OSFCheckItem {

    @SerializedName("skuId")
    private String skuId;

    @SerializedName("batchCode")
    private String batchCode;

    @SerializedName("photoUrl")
    private String photoUrl;

    /**
     * Nothing is checked here, so null values pass through and are then left out of the JSON.
     */
    public OSFCheckItem(String skuId, String batchCode, String photoUrl) {
        this.skuId = skuId;
        this.batchCode = batchCode;
        this.photoUrl = photoUrl;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Serializes only this entry, and default Gson output omits null fields, so an entry with no
     * photo has no photoUrl key.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static OSFCheckItem fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, OSFCheckItem.class);
    }
}
