/*
 * Holds one SKU's availability record: the SKU, whether it is available, an out-of-stock reason
 * id, a count, a planogram score and a label id. Availability can also be read as the string "1"
 * or "0".
 */
package com.sellalin.nestleapp.itemmodel;

public class ItemOsaOos{
    private ItemSku sku;
    public Boolean isAvailable;
    private String oosReasonId;
    public int count;
    private float scorePlanogram;
    public int skuLabelId;

    public ItemOsaOos(ItemSku sku, String oosReasonId, Boolean isAvailable, float scorePlanogram, int count, int skuLabelId) {
        this.sku = sku;
        this.oosReasonId = oosReasonId;
        this.isAvailable = isAvailable;
        this.scorePlanogram = scorePlanogram;
        this.count = count;
        this.skuLabelId = skuLabelId;
    }

    public ItemSku getSku() {
        return sku;
    }

    public void setSku(ItemSku sku) {
        this.sku = sku;
    }

    public String getOosReasonId() {
        return oosReasonId;
    }

    public void setOosReasonId(String oosReasonId) { this.oosReasonId = oosReasonId;
    }

    public float getScorePlanogram() {
        return scorePlanogram;
    }

    public void setScorePlanogram(float scorePlanogram) {
        this.scorePlanogram = scorePlanogram;
    }

    /**
     * Returns "1" when isAvailable is true and "0" when it is false. isAvailable must be non-null,
     * because the if unboxes it and a null would throw NullPointerException.
     */
    public String getAvailabilityIn10Format(){
        if (isAvailable){
            return "1";
        }else {
            return "0";
        }
    }

    public int getSkuLabelId() {
        return skuLabelId;
    }

    public void setSkuLabelId(int skuLabelId) {
        this.skuLabelId = skuLabelId;
    }
}
