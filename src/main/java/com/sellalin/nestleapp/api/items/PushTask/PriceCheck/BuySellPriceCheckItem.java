/*
 * Records one SKU's buy and sell prices with a photo link, as one element of
 * BuySellPriceCheckPost's sku list. The prices are Strings, so they go into the JSON exactly as
 * typed, with no number parsing or rounding.
 */
package com.sellalin.nestleapp.api.items.PushTask.PriceCheck;

import com.google.gson.annotations.SerializedName;

public class BuySellPriceCheckItem {

    @SerializedName("skuId")
    private int skuId;

    @SerializedName("buyPrice")
    private String buyPrice;

    @SerializedName("sellPrice")
    private String sellPrice;

    @SerializedName("photoUrl")
    private String photoUrl;

    public BuySellPriceCheckItem(int skuId, String buyPrice, String sellPrice, String photoUrl) {
        this.skuId = skuId;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.photoUrl = photoUrl;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }


    /**
     * Only skuId and photoUrl have getters, so the prices can be read only through JSON.
     */
    public int getSkuId() {
        return skuId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
