/*
 * Holds one SKU's price and photo link as one element of PriceCheckPost's sku list. The price is
 * kept as a String, so the JSON carries it exactly as typed.
 */
package com.sellalin.nestleapp.api.items.PushTask.PriceCheck;

import com.google.gson.annotations.SerializedName;

public class PriceCheckItem {

    @SerializedName("skuId")
    private int skuId;

    @SerializedName("price")
    private String price;

    @SerializedName("photoUrl")
    private String photoUrl;

    public PriceCheckItem(int skuId, String price, String photoUrl) {
        this.skuId = skuId;
        this.price = price;
        this.photoUrl = photoUrl;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }


    /**
     * The price has a setter but no getter.
     */
    public int getSkuId() {
        return skuId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
